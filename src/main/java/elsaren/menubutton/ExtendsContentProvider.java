package elsaren.menubutton;

import androidx.core.content.FileProvider;

/**
 * ファイルプロバイダ
 */
public class ExtendsContentProvider extends FileProvider {
}
