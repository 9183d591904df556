/*
 * Single-container host activity: it builds a FrameLayout with a fixed id as its whole content and
 * loads the subclass's root delegate into it.
 */
package com.telbenix.emoji.base;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.telbenix.emoji.R;

import me.yokeyword.fragmentation.SupportActivity;

public abstract class ProxyActivity extends SupportActivity {
    public abstract RainBowDelagate setRootDelegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContainer(savedInstanceState);
    }

    private void initContainer(Bundle savedInstanceState) {
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.id_delegate_container);
        setContentView(container);
        // Only on a fresh start; after recreation the fragment manager restores the earlier
        // delegates into the same container id, so loading again would stack a duplicate.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.id_delegate_container, setRootDelegate());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
