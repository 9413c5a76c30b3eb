/*
 * Abstract chart base that only passes the inflation constructor on to UISuperDiagramView, leaving
 * every drawing and gesture hook to subclasses.
 */
package com.brilaria.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.brilaria.ui.widget.UISuperDiagramView;

/**
 * OTC 图表基类（RangeDiagram、TrendDiagram）
 */
public abstract class SuperDiagram extends UISuperDiagramView {

    public SuperDiagram(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
