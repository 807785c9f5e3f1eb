/*
 * Runs the floating menu buttons as an accessibility service, driven by ACTION_BASE intents whose
 * "c1" extra holds one of the MI_ command codes. handleIntent passes each command to
 * handleCommand, either at once or, when the intent carries "no"=1, after a short delay with
 * fixDelay set. Commands change the suspended, paused and hidden flags and then call
 * refreshButtons, which reloads the config when needed and shows or dismisses buttonsWindow to
 * match shouldShowButton. refreshConfig selects the ConfigService for overridePackage and the
 * current orientation, then refreshes the layout, overlays and notification. Key presses are sent
 * through the bundled IME.
 */
package elsaren.menubutton.service;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import org.apache.commons.io.FileUtils;

import app.accessibility.AccessHelperService;
import app.menu.AppUtils;
import app.menu.pages.InputMethodUtils;
import app.menu.pages.ScreenCapture;
import app.menubutton.tasks.InfoBarNotification;
import app.menubutton.tasks.MenuActionTask;
import app.menubutton.tasks.MenuVisibilityTask;
import app.menubutton.tasks.SettingsObserver;
import app.prefs.PreferenceStore;
import app.touch.ButtonsWindow;
import app.touch.FullscreenWindow;
import app.touch.LayoutRefresher;
import app.touch.OutsideWindow;
import app.touch.TrimWindow;
import app.touch.WindowTask;
import app.ui.widget.ButtonMover;
import common.SafeRunnable;
import elsaren.global.screen.JSplashActivity;
import elsaren.menubutton.App;
import elsaren.menubutton.ImeEnableActivity;
import elsaren.menubutton.ImePickActivity;
import elsaren.menubutton.MainActivity;
import elsaren.menubutton.constant.ButtonAction;
import elsaren.menubutton.constant.NofAction;
import elsaren.menubutton.keep.Config;
import elsaren.menubutton.keep.ConfigService;

public class MenuButtonService extends AccessHelperService
{
    /**
     * Command codes carried in "c1" and dispatched by handleCommand; each must stay distinct
     * because they are switch labels, and a code with no case is silently ignored.
     */
    public static final int MI_START=1;
    public static final int MI_QUIT=2;
    public static final int MI_CONFIG_RELOAD=4;
    public static final int MI_RESTART=3;
    public static final int MI_EXIT_PAUSE=6;
    public static final int MI_TOGGLE_BUTTON=7;
    public static final int MI_HIDE_MENUBUTTON=8;
    public static final int MI_MENU=9;
    public static final int MI_ORIENTATION=10;
    public static final int MI_ADBTN=11;
    public static final int MI_SCREEN_ON=12;
    public static final int MI_HIDE_START=13;
    public static final int MI_SHOW_START=14;
    public static final int MI_REVERT_IME=15;
    public static final int MI_HIDE_AFTER_UNLOCK=16;
    public static final int MI_HIDE_IF_SCREEN_OFF=17;

    /** The buttons are off: stopped, or hidden from the notification. */
    public boolean suspended=true;
    /**
     * paused is set by MI_HIDE_START and cleared by MI_SHOW_START; hidden is flipped by
     * MI_TOGGLE_BUTTON but only hides the buttons while config.hideAuto is on; destroyed turns
     * refreshButtons into a no-op.
     */
    public boolean paused;
    public boolean hidden;
    public boolean running;
    public boolean destroyed;

    public ButtonMover buttonMover;
    public ButtonsWindow buttonsWindow;
    public FullscreenWindow fullscreenWindow;
    public OutsideWindow outsideWindow;
    public OutsideWindow rotateWindow;
    public TrimWindow trimWindow;
    public ScreenCapture screenCapture;

    public NotificationManager notificationManager;
    public SettingsObserver inputMethodObserver;
    public ContentResolver inputMethodResolver;
    public ConfigService configService;
    public PreferenceStore db;
    public InfoBarNotification infoBar;

    /**
     * Both tasks are single shared instances, so removing one from the handler cancels whatever
     * run of it is still pending.
     */
    public final MenuVisibilityTask hideTask=new MenuVisibilityTask(this, 0);
    public final MenuVisibilityTask pressTask=new MenuVisibilityTask(this, 1);

    /**
     * Cancels first so that repeated calls restart the timer instead of stacking runs; with msHide
     * 3000, hideTask runs 3 s after the latest call, and an msHide of 0 or less posts nothing.
     */
    public void scheduleAutoHide(){
        cancelTask(hideTask);
        if(!((App)app).config.hideAuto){ return; }
        final int ms = ((App)app).config.msHide;
        if(0 < ms){
            ((Handler)mainHandler.second).postDelayed(hideTask, ms);
        }
    }

    /**
     * Thin wrappers over the inherited handler post and remove, so cancelTask only affects runs
     * that have not started yet.
     */
    public final void runTask(final SafeRunnable task){
        postToHandler(task);
    }

    public final void cancelTask(final SafeRunnable task){
        removeFromHandler(task);
    }

    public void refreshButtons()
    {
        // The config check runs before the visibility change, so buttons that are about to appear
        // are laid out with the right app's settings.
        if(destroyed){ return; }
        final boolean show = shouldShowButton();
        // The config is reloaded when the buttons appear or the app they are set for changes, or
        // when the last open screen has left another app's settings in App.config.
        if(show&&!initializing&&(!buttonsWindow.active||null==configService||!TextUtils.equals(overridePackage, configService.pack())
                ||0==((App)app).startedScreens&&!TextUtils.equals(overridePackage, ((App)app).configPkg)))
        {
            refreshConfig();
        }
        // The window is only touched when the wanted state differs from buttonsWindow.active, so
        // repeated refreshes never show it twice.
        if(show != buttonsWindow.active)
        {
            setOverlayVisible(show);
        }
    }

    /**
     * Whether the floating button should currently be shown.
     */
    private boolean shouldShowButton(){
        final Config config=((App)app).config;
        if(suspended|| paused){ return false; }
        if(config.hideAuto && hidden){ return false; }
        // Bit 1 of stateFlags always hides the buttons; bits 2, 4 and 8 only hide them when their
        // matching config option is on, so stateFlags=6 with only hideInp set returns false
        // through the bit-4 check.
        if(hasWindowType(1)){ return false; }
        if(config.hideNof && hasWindowType(2)){ return false; }
        if(config.hideInp && hasWindowType(4)){ return false; }
        if(config.hideCar && hasWindowType(8)){ return false; }
        if(config.hideFull && fullscreenWindow.isFullscreen()){ return false; }
        // With disNoApp on and a non-empty app list, no overridePackage means hiding; an empty
        // list makes the option have no effect.
        if( ((App)app).configCommon.disNoApp && 0< ((App)app).configCommon.apps.size() && !isTargetAppActive()){ return false; }
        return true;
    }

    private boolean hasWindowType(final int type){
        return 0!=(stateFlags&type);
    }

    private boolean isTargetAppActive(){
        return null!=overridePackage;
    }

    private void setOverlayVisible(final boolean show){
        if(show){
            buttonsWindow.show();
        }else{
            buttonsWindow.dismiss();
        }
    }


    /**
     * Differs from hideFloating only in clearing infoBar.running; suspended is set before
     * updateScreenFlag so that 0 is written, and before refreshOverlays and refreshButtons so that
     * both see the buttons as off.
     */
    public void stopFloating(){
        cancelTask(hideTask);
        suspended = true;
        updateScreenFlag();
        infoBar.running = false;
        infoBar.updateInternal();
        rotateWindow.dismiss();
        // the forced orientation ends with the buttons
        fullscreenWindow.post(new WindowTask(fullscreenWindow, 2));
        refreshOverlays();
        refreshButtons();
    }

    public void hideFloating(){
        cancelTask(hideTask);
        suspended = true;
        updateScreenFlag();
        infoBar.updateInternal();
        rotateWindow.dismiss();
        // the forced orientation ends with the buttons
        fullscreenWindow.post(new WindowTask(fullscreenWindow, 2));
        refreshOverlays();
        refreshButtons();
    }

    /**
     * Without overlay permission it falls back to stopFloating and opens MainActivity in mode 2;
     * otherwise suspended is cleared before the config and visibility refresh, and the auto-hide
     * timer starts only after the buttons are shown.
     */
    public void startFloating(){
        cancelTask(hideTask);
        if(AppUtils.canOverlay(this)){
            suspended = false;
            hidden = false;
            updateScreenFlag();
            infoBar.running = true;
            infoBar.updateInternal();
            refreshConfig();
            refreshButtons();
            scheduleAutoHide();
            fullscreenWindow.scheduleCheck();
        }else{
            stopFloating();
            MainActivity.startWithMode(this, 2);
        }
    }

    public void startOnBoot(){
        startFloating();
    }

    /**
     * handleIntent reads "c1" back with a default of 0, which matches no case, so an intent
     * without a command does nothing.
     */
    public static void putButtonAction(final Intent intent, final int ac)
    {
        intent.setAction(ACTION_BASE);
        intent.putExtra("c1", ac);
    }

    public static Intent createActionIntent(final int command)
    {
        final Intent intent = new Intent();
        putButtonAction(intent, command);
        return intent;
    }

    public void saveConfig(){
        configService.saveInstance(overridePackage);
    }

    /**
     * Only used on the delayed path of handleIntent: 400 ms for MI_ADBTN and MI_MENU, 0 for
     * everything else.
     */
    private static long getActionDelay(final int value)
    {
        switch(value){
            case MenuButtonService.MI_ADBTN: return 400;
            case MenuButtonService.MI_MENU: return 400;
        }
        return 0;
    }

    /**
     * Returns false without posting when the action parses to NONE or cannot be used; otherwise it
     * returns true before the posted MenuActionTask has run.
     */
    public boolean runAction(final int actionNo, final int action, final boolean fixDelay)
    {
        final ButtonAction ba = ButtonAction.parse(actionNo);
        if(ButtonAction.NONE.equals(ba) || !ba.canUse()){ return false; }

        runTask(new MenuActionTask(this, ba, action, fixDelay));
        return true;
    }

    public void updateNotification(){
        if(null != infoBar){
            infoBar.updateInternal();
        }
    }

    private void handleCommand(final Intent last, final int command, final boolean fixDelay)
    {
        switch(command)
        {
            case MenuButtonService.MI_START:
                // On the delayed path, JSplashActivity may take over the start with a fresh
                // MI_START intent; the buttons start here directly only when it returns false or
                // on the immediate path.
                if(!fixDelay || !JSplashActivity.launchIfNeeded(app, createActionIntent(MenuButtonService.MI_START))){
                    startFloating();
                }
                break;

            case MenuButtonService.MI_QUIT:
                stopFloating();
                break;

            case MenuButtonService.MI_RESTART:
                // Below API 24 a restart request does nothing.
                if(Build.VERSION.SDK_INT >= 24){
                    stopFloating();
                    disableService();
                    MainActivity.startDefault(getApplicationContext());
                }
                break;

            case MenuButtonService.MI_TOGGLE_BUTTON:
                hidden =! hidden;
                refreshButtons();
                break;

            case MenuButtonService.MI_HIDE_MENUBUTTON:
                hideFloating();
                break;

            case MenuButtonService.MI_ADBTN:
            {
                // The action comes from configCommon.nofAd, not from the per-app config, and
                // always runs with fixDelay true.
                final NofAction ab = NofAction.parse(((App)app).configCommon.nofAd);
                runAction(ab.tapA, ab.tapC, true);
            }
            break;

            case MenuButtonService.MI_ORIENTATION:
                // Any non-zero orient becomes 0 and 0 becomes 1; the value is saved under
                // overridePackage before the relayout is posted.
                configService.orient = ( 0 ==configService.orient ) ? 1 : 0;
                saveConfig();
                buttonsWindow.post(new LayoutRefresher(buttonsWindow, 0));
                break;

            case MenuButtonService.MI_MENU:
                // Without premium the menu key is only sent while the buttons are running.
                if(!app.isPremium()){
                    if(!suspended){ handleWindowAction(KeyEvent.KEYCODE_MENU); }
                }else{
                    handleWindowAction(KeyEvent.KEYCODE_MENU);
                }
                break;

            case MenuButtonService.MI_SHOW_START:
                paused = false;
                refreshButtons();
                break;

            case MenuButtonService.MI_HIDE_START:
                paused = true;
                refreshButtons();
                break;

            case MenuButtonService.MI_REVERT_IME:
                if(null != ((App)app).imeService){ ((App)app).imeService.revertKeyboard(); }
                break;

            case MenuButtonService.MI_EXIT_PAUSE:
                // The whole intent is handed to startCapture, and a non-zero "next" extra from
                // that same intent starts trimming with that value.
                if(screenCapture != null && trimWindow != null){
                    screenCapture.startCapture(last);
                    final int action = last.getIntExtra("next", 0);
                    if(action != 0){
                        trimWindow.startTrim(action);
                    }
                }
                break;

            case MenuButtonService.MI_CONFIG_RELOAD:
                // Same sequence as startFloating minus the state flags, so the new settings apply
                // without changing whether the buttons run.
                refreshConfig();
                refreshButtons();
                scheduleAutoHide();
                break;

            case MenuButtonService.MI_SCREEN_ON:
                updateScreenFlag();
                break;
        }
    }

    /**
     * Adjusts or toggles mute of the stream packed in the value: stream*10000 + amount*10 + 1 to
     * raise or 2 to lower.
     */
    public void adjustVolume(final int stream)
    {
        // Example: 31002 gives st=3 and dr=3100%1000=100 negated to -100, which takes the mute
        // branch; 30051 gives st=3 and dr=+5. Amounts of 1000 or more wrap because of the %1000,
        // and any last digit other than 1 lowers the volume.
        final int st = stream / 10000;
        final int dr = stream / 10 % 1000 * (stream % 10 == 1 ? 1 : -1);
        final AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        if(100 == Math.abs(dr))
        {
            // A current volume of 0 counts as muted, so the toggle sends 100 (unmute) in that case
            // and -100 (mute) otherwise; before API 23, setStreamMute is used and the 0 adjustment
            // only shows the volume UI.
            final boolean mute = (0 == audioManager.getStreamVolume(st));
            if(Build.VERSION.SDK_INT>=23){
                audioManager.adjustStreamVolume(st, (!mute) ? -100 : 100, AudioManager.FLAG_SHOW_UI);
            }else{
                audioManager.setStreamMute(st, !mute);
                audioManager.adjustStreamVolume(st, 0, AudioManager.FLAG_SHOW_UI);
            }
        }else{
            audioManager.adjustStreamVolume(st, dr, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Writes the running byte (1 while the buttons are on) that the tile and the liveness check
     * read.
     */
    private void updateScreenFlag(){
        // A failed write is logged and swallowed, so callers carry on with the in-memory state.
        try{
            FileUtils.writeByteArrayToFile(((App)app).cacheFile, new byte[]{(byte)(!suspended ? 1 : 0)});
        }catch(final Exception e){
            AppUtils.logError(e);
        }
    }

    public void setupViews()
    {
        // All three flags are reset so the buttons start off, and the config is loaded before the
        // flag is written and the mover shown.
        suspended = true;
        paused = false;
        hidden = false;
        refreshConfig();
        updateScreenFlag();
        buttonMover.show();
    }

    @Override public void handleIntent(final Intent intent){
        String action=intent.getAction();
        // Intents with no action, or with any action other than ACTION_BASE, are ignored.
        if(action == null){
            return;
        }else if(ACTION_BASE.equals(action)){
            final int command = intent.getIntExtra("c1", 0);
            // The posted runnable captures the intent, so delayed commands such as MI_EXIT_PAUSE
            // can still read its extras.
            if( 1 == intent.getIntExtra("no", 0) ){
                AppUtils.collapseStatusBar(this);
                ((App)app).configCommon.addUseRate();
                ((Handler)mainHandler.second).postDelayed(new SafeRunnable(){@Override public void execute(){
                    handleCommand(intent, command, true);
                }}, getActionDelay(command));
            }else{
                handleCommand(intent, command, false);
            }
        }
    }

    public void refreshOverlays(){
        final Config config = ((App)app).config;
        // Nothing is shown while suspended; when running, any one of hideFull, hideAuto or
        // hideTouch shows both overlays, and fullscreenWindow also stays up while its params hold
        // an orientation other than -1.
        final boolean all = suspended ? false
                : (config.hideFull || config.hideAuto || config.hideTouch);
        if(all || !suspended && -1 != fullscreenWindow.params.screenOrientation){
            fullscreenWindow.show();
        }else{
            fullscreenWindow.dismiss();
        }
        if(all){
            outsideWindow.show();
        }else{
            outsideWindow.dismiss();
        }
    }

    /**
     * After a touch: overlays follow the settings again and the auto-hide timer restarts.
     */
    public void updateViews(){
        refreshOverlays();
        // The timer is not restarted while hidden, since a hide is already in effect.
        if(!hidden){ scheduleAutoHide(); }
    }

    /**
     * Sends a key code through the bundled IME, asking the user to enable or pick it first if needed.
     */
    public void handleWindowAction(final int value){
        final App app = (App)this.app;
        // Three cases: the IME is not enabled, so the enable screen opens and the key is dropped;
        // the IME is default and connected, so the key is sent now; otherwise the current IME is
        // saved and the key is kept in savedId while the picker opens.
        if(!InputMethodUtils.isImeEnabled(app)){
            final Intent intent = new Intent (app, ImeEnableActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        }else if(app.isDefaultIme() && null != app.imeService){
            app.imeService.sendKey(value);
        }else{
            app.saveOtherIme();
            app.savedId = value;
            final Intent intent = new Intent (getApplicationContext(), ImePickActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
    }

    /**
     * On a new orientation: the config of that orientation is loaded and visibility recomputed.
     */
    public void reloadWindows()
    {
        refreshConfig();
        refreshButtons();
    }

    public void refreshConfig()
    {
        final int orientation = getResources().getConfiguration().orientation;
        // A fresh ConfigService is looked up on every call, keyed by both package and orientation,
        // so a rotation switches to the other orientation's settings.
        this.configService = ConfigService.getInstance(this.db, overridePackage, orientation);
        // While a screen of this app is open (startedScreens), App.config is the object it edits
        // and saves: it is drawn as it is, not replaced.
        if(0==((App)app).startedScreens&&!TextUtils.equals(overridePackage, ((App)app).configPkg)){
            app.loadConfig(overridePackage);
        }
        // The hide flags are pushed on every refresh, whether or not App.config was reloaded.
        app.adSession.updateValue(((App)app).computeHideFlags());
        buttonsWindow.post(new LayoutRefresher(buttonsWindow, 0));
        refreshOverlays();
        fullscreenWindow.scheduleCheck();
        updateNotification();
    }

    /**
     * The shared action that putButtonAction sets and handleIntent checks.
     */
    private static final String ACTION_BASE="elsaren.menubutton.ACTION";
}
