package app.accessibility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.menu.AppUtils;

import java.util.Arrays;

import elsaren.menubutton.service.MenuButtonService;

public final class ControlReceiver extends BroadcastReceiver {
    public final ServiceStartupTask owner;
    public ControlReceiver(ServiceStartupTask task){
        this.owner = task;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        AccessHelperService helper = this.owner.service;
        try {
            helper.handleIntent(intent);
            String action = intent.getAction();
            if (action != null) {
                int hashCode = action.hashCode();
                boolean ok = true;
                switch (hashCode) {
                    case -731963624:
                        if (action.equals("elsaren.global.REFRESH")) {
                            helper.reloadSettings();
                            helper.broadcastState();
                        }
                        return;
                    case 705093916:
                        if (action.equals("elsaren.global.events")) {
                            int intExtra = intent.getIntExtra("c1", 0);
                            int intExtra2 = intent.getIntExtra("c2", 0);
                            if (intExtra != 1) {
                                if (intExtra == 2) {
                                    helper.spareSet.remove(intExtra2);
                                }
                            } else {
                                helper.spareSet.add(intExtra2);
                            }
                            MenuButtonService menuButtonService = (MenuButtonService) helper;
                            if (intExtra != 1 && intExtra != 2) {
                                return;
                            }
                            menuButtonService.refreshButtons();
                            return;
                        }
                        return;
                    // Only the sibling apps' sync actions go on to the event handling below
                    case -1487745320:
                        if (action.equals("SWS.elsaren.menubutton")) {
                            break;
                        }
                        return;
                    case -1426581802:
                        if (action.equals("SWS.elsaren.easyscroll")) {
                            break;
                        }
                        return;
                    case -304008488:
                        if (action.equals("SWS.elsaren.copyhistory")) {
                            break;
                        }
                        return;
                    default:
                        return;
                }
                if (intent.getIntExtra("ve", 0) == 3) {
                    switch (intent.getIntExtra("ev", 0)) {
                        case 1:
                            helper.updateForegroundApp(intent.getStringExtra("p1"), intent.getStringExtra("p2"));
                            return;
                        case 2:
                            helper.stateFlags = intent.getIntExtra("vf", 0);
                            ((MenuButtonService) helper).refreshButtons();
                            return;
                        case 4:
                            long[] longArrayExtra = intent.getLongArrayExtra("ms");
                            int[] intArrayExtra = intent.getIntArrayExtra("sg");
                            if (longArrayExtra == null || intArrayExtra == null) {
                                return;
                            }
                            int expected = helper.eventTimes.length;
                            if (longArrayExtra.length < expected || intArrayExtra.length < expected || helper.eventCounts.length < expected) {
                                return;
                            }
                            int i2 = 0;
                            while (true) {
                                long[] jArr = helper.eventTimes;
                                if (i2 >= jArr.length) {
                                    helper.reloadSettings();
                                    if (!Arrays.equals(helper.eventCounts, intArrayExtra) || !Arrays.equals(helper.eventTimes, longArrayExtra)) {
                                        helper.broadcastState();
                                        return;
                                    }
                                    return;
                                } else if (i2 != helper.ownIndex) {
                                    helper.eventCounts[i2] = intArrayExtra[i2];
                                    jArr[i2] = longArrayExtra[i2];
                                    i2++;
                                } else {
                                    i2++;
                                }
                            }
                        case 6:
                            if (helper.active) {
                                helper.tryBackAction();
                                return;
                            }
                            return;
                        case 7:
                            if (helper.active) {
                                helper.tryExpandAll();
                                return;
                            }
                            return;
                        case 8:
                            if (helper.active) {
                                helper.tryCollapseAll();
                                return;
                            }
                            return;
                        case 9:
                            if (helper.active) {
                                helper.trySelectAll();
                                return;
                            }
                            return;
                        case 10:
                            if (helper.active && !helper.sendCommand(10, -1)) {
                                helper.retryDelayed(12, System.currentTimeMillis() + 8000L);
                                return;
                            }
                            return;
                        case 12:
                            if (helper.active) {
                                int intExtra3 = intent.getIntExtra("i1", 0);
                                boolean z = (intExtra3 & 1) != 0;
                                boolean z2 = (intExtra3 & 2) != 0;
                                if ((intExtra3 & 4) == 0) {
                                    ok = false;
                                }
                                helper.moveSelection(z, z2, ok);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                }
                helper.active = false;
                return;
            }
        } catch (Exception exc) {
            AppUtils.logError(exc);
        }
        return;
    }
}
