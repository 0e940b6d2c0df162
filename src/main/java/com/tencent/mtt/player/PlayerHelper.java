package com.tencent.mtt.player;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands the functions of a player URL (qb:// or mrvp://) to the player app that registered the
 * mrvp scheme: play a target, or open the player's page or add-on screen.
 */
public class PlayerHelper {
    private final Context context;

    public PlayerHelper(Context context) {
        this.context = context;
    }

    public void play(String target, Bundle arguments) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mrvp://player/" + Uri.encode(target)));
        if (arguments != null)
            intent.putExtras(arguments);
        start(intent);
    }

    public void openPage() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("mrvp://page")));
    }

    public void openAddon() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("mrvp://addon")));
    }

    private void start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
