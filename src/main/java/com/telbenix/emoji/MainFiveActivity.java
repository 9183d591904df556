/*
 * Hosts the app's screens as a ProxyActivity whose root delegate is IndexFragment.
 */
package com.telbenix.emoji;

import com.telbenix.emoji.base.ProxyActivity;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.fragment.IndexFragment;

public class MainFiveActivity extends ProxyActivity {

    @Override
    public RainBowDelagate setRootDelegate() {
        return new IndexFragment();
    }
}
