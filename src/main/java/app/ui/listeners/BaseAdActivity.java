/*
 * Base activity that registers a back-press callback in onCreate, so every back event reaches
 * onBackPressed(). That method finishes the screen unless a subclass overrides it. The callback is
 * tied to this activity as lifecycle owner.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 戻る操作をonBackPressedへ回す基底Activity
 */
public abstract class BaseAdActivity extends AppCompatActivity {

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_UP) {
            event.getKeyCode();
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this));
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
