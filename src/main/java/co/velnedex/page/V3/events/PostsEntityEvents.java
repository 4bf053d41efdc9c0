/*
 * Serializable event that names a page, a boolean flag, a selection index and a post id.
 */
package co.velnedex.page.V3.events;

import co.velnedex.page.V3.data.entity.PageEntity;

import java.io.Serializable;

public class PostsEntityEvents implements Serializable {

    public PageEntity pageEntity;
    public boolean isMyVelnedex;
    public int selection;
    public String post_id;

    /**
     * Leaves pageEntity null, the flag false, selection 0 and post_id null.
     */
    public PostsEntityEvents(){}

    /**
     * Sets selection to 0, then overwrites the "" post_id set by the delegated constructor.
     */
    public PostsEntityEvents(PageEntity _pageEntity, boolean _isMyVelnedex, String _post_id){
        this(_pageEntity, _isMyVelnedex, 0 );
        post_id = _post_id;
    }

    public PostsEntityEvents(PageEntity _pageEntity, boolean _isMyVelnedex, int _selection){
        pageEntity = _pageEntity;
        isMyVelnedex = _isMyVelnedex;
        selection = _selection;
        post_id = "";
    }

}
