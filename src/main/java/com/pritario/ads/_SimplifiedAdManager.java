/*
 * Implements the lifecycle callbacks with empty bodies, so pause, resume and destroy do nothing.
 */
package com.pritario.ads;

import com.pritario.nikkiguide.LifecycleInterface;

public class _SimplifiedAdManager implements LifecycleInterface {
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }
}
