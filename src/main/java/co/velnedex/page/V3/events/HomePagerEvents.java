/*
 * Serializable event that carries one int selection, set by its constructor.
 */
package co.velnedex.page.V3.events;

import java.io.Serializable;

public class HomePagerEvents implements Serializable {

    public int selection;
    public HomePagerEvents(int _selection){
        selection = _selection;
    }
}
