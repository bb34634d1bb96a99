/*
 * Contract for swapping or adding fragments in a root container.
 */
package com.symedor.voiceannouncer.interfaces;

import android.app.Fragment;

public interface FragmentController {
    void replaceRootContainerFragment(Fragment fragment);

    void addFragmentToRootContainer(Fragment fragment);
}
