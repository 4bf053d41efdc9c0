/*
 * Serializable event that holds a single int selection, fixed at construction.
 */
package co.velnedex.page.V3.events;

import java.io.Serializable;

public class MediaEntityEvents implements Serializable{

    public int selection;
    public MediaEntityEvents(int selection){
        this.selection = selection;
    }
}
