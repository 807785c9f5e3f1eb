package app.accessibility;

import android.content.Intent;

import app.handler.DefaultHandler;

public final class ServiceBroadcaster extends DefaultHandler {
    public final AccessHelperService service;
    public ServiceBroadcaster(AccessHelperService helper){
        this.service=helper;
    }

    @Override
    public final void sendPair(String str, String str2) {
        AccessHelperService accessHelperService = this.service;
        Intent intent = accessHelperService.resetIntent;
        intent.putExtra("ev", 1);
        intent.putExtra("p1", str);
        intent.putExtra("p2", str2);
        accessHelperService.sendBroadcast(intent);
    }

    @Override
    public final void sendValue() {
        AccessHelperService accessHelperService = this.service;
        accessHelperService.prepareEvent(2);
        Intent intent = accessHelperService.eventIntent;
        intent.putExtra("ev", 2);
        intent.putExtra("vf", accessHelperService.stateFlags);
        accessHelperService.sendBroadcast(intent);
    }

}
