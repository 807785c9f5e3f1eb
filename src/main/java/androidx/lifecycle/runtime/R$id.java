/*
 * Holds one resource id, set in a static block, so it is not a compile-time constant.
 */
package androidx.lifecycle.runtime;

public abstract class R$id {
  public static final int view_tree_lifecycle_owner;
  
  static {
    view_tree_lifecycle_owner=2131231593;
  }
}
