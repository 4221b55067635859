/*
 * Stand-in for Amazon Maps' MapFragment (Amazon Maps API v2): an empty fragment holding a stand-in
 * AmazonMap.
 */
package com.amazon.geo.mapsv2;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
    private final AmazonMap map = new AmazonMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public AmazonMap getMap() {
        return map;
    }
}
