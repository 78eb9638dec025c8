/*
 * Keeps three independent listener lists, for paint parameters, layer mode and draw start, and
 * fans each notification out to every listener in its list in insertion order. Adding a null
 * listener throws, and adding a duplicate (by equals) is ignored. Removing an absent listener does
 * nothing. delObserver empties and nulls all three lists, after which any add, remove or notify on
 * the same instance throws NullPointerException, so it has to be the final call.
 */
package com.hihonor.penkit.impl.note.observer;

import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.penkit.impl.note.element.layer.LayerMode;

import java.util.Objects;
import java.util.Vector;

public abstract class ParamsObservable {
    private Vector<IPaintParamsObserver> paintParamsObservers = new Vector<>();

    private Vector<IStartDrawObserver> startDrawObservers = new Vector<>();

    private Vector<IElementParamsObserver> elementParamsObservers = new Vector<>();

    public void addElementParamsObserver(IElementParamsObserver observer) {
        // Throws NullPointerException for a null listener before the list is touched.
        Objects.requireNonNull(observer);
        if (!this.elementParamsObservers.contains(observer)) {
            this.elementParamsObservers.addElement(observer);
        }
    }

    public void addPaintParamsObserver(IPaintParamsObserver observer) {
        Objects.requireNonNull(observer);
        if (!this.paintParamsObservers.contains(observer)) {
            this.paintParamsObservers.addElement(observer);
        }
    }

    public void addStartDrawObserver(IStartDrawObserver observer) {
        Objects.requireNonNull(observer);
        if (!this.startDrawObservers.contains(observer)) {
            this.startDrawObservers.addElement(observer);
        }
    }

    public void delElementParamsObserver(IElementParamsObserver observer) {
        Objects.requireNonNull(observer);
        if (this.elementParamsObservers.contains(observer)) {
            this.elementParamsObservers.removeElement(observer);
        }
    }

    /**
     * Lists are cleared before being nulled, so any other holder of the old list objects sees them
     * empty.
     */
    public void delObserver() {
        this.elementParamsObservers.clear();
        this.paintParamsObservers.clear();
        this.startDrawObservers.clear();
        this.paintParamsObservers = null;
        this.elementParamsObservers = null;
        this.startDrawObservers = null;
    }

    public void delPaintParamsObserver(IPaintParamsObserver observer) {
        Objects.requireNonNull(observer);
        if (this.paintParamsObservers.contains(observer)) {
            this.paintParamsObservers.removeElement(observer);
        }
    }

    public void delStartDrawObserver(IStartDrawObserver observer) {
        Objects.requireNonNull(observer);
        if (this.startDrawObservers.contains(observer)) {
            this.startDrawObservers.removeElement(observer);
        }
    }

    public void notifyElementParamsObserver(LayerMode mode) {
        // A listener that adds or removes a listener of the same kind during this loop makes the
        // Vector iterator throw ConcurrentModificationException.
        for (IElementParamsObserver tmpObserver : this.elementParamsObservers) {
            tmpObserver.upDataElementParams(mode);
        }
    }

    public void notifyPaintParamsObserver(PaintParams paramsBean) {
        for (IPaintParamsObserver tmpObserver : this.paintParamsObservers) {
            tmpObserver.upDataPaintParams(paramsBean);
        }
    }

    public void notifyStartDrawObserver(int operation) {
        for (IStartDrawObserver tmpObserver : this.startDrawObservers) {
            tmpObserver.onStartDraw(operation);
        }
    }
}
