package elsaren.menubutton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;

import app.menu.AppUtils;
import app.menu.BitmapLoader;
import elsaren.menubutton.service.MenuButtonService;

/**
 * Asks for screen capture ("ex" 1) and hands the granted result to the service as command 6,
 * with the screenshot action to run next ("next"). Also shares a saved screenshot.
 */
public class ResultActivity extends Activity {
    /** Shares a saved screenshot through the file provider, or its document URI. */
    public static void launchShare(App app, String uri, String path) {
        try {
            Uri contentUri = app.getFileUri(uri, path);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            shareIntent.setDataAndType(contentUri, BitmapLoader.getMimeType(app, contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            Intent chooser = Intent.createChooser(shareIntent, app.getString(R.string.share));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(chooser);
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        try {
            if (getIntent().getIntExtra("ex", 0) != 1) throw new IllegalArgumentException("ex");
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(manager.createScreenCaptureIntent(), 1);
        } catch (Exception e) {
            AppUtils.logError(e);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            Intent command = MenuButtonService.createActionIntent(MenuButtonService.MI_EXIT_PAUSE);
            command.putExtras(data);
            command.putExtra("next", getIntent().getIntExtra("next", 0));
            sendBroadcast(command);
        }
        finish();
    }
}
