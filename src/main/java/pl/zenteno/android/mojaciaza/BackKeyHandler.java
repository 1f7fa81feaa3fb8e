package pl.zenteno.android.mojaciaza;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * This class handle back key event and invoke backListener with the container view
 * when the back key is released.
 */
public class BackKeyHandler{

    public ViewGroup container;
    public View.OnClickListener backListener;

    public BackKeyHandler(ViewGroup container, View.OnClickListener listener){
        this.container = container;
        this.backListener = listener;
    }

    /**
     * Returns true when a back release reached the listener, false when there is no listener, and
     * null for a null or any other event; callers must check for null before unboxing.
     */
    public Boolean handleBackKey(KeyEvent event){
        if(event != null && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)){
            if(backListener != null) {
                backListener.onClick(container);
                return true;
            }
            return false;
        }

    return null;}
}
