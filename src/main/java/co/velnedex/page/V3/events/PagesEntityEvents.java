/*
 * Serializable event that carries a list of page ids, a selected index and an optional title. It
 * can be built from PageEntity lists, a single page, popular entries or bookmarks. Each
 * constructor except the first delegates with an empty list, then fills pageIds itself and sets a
 * title.
 */
package co.velnedex.page.V3.events;

import android.support.annotation.NonNull;

import co.velnedex.page.V3.data.entity.BookmarkEntity;
import co.velnedex.page.V3.data.entity.PageEntity;
import co.velnedex.page.V3.data.entity.PopularEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PagesEntityEvents implements Serializable {

    public String title;
    public List<String> pageIds = new ArrayList<>();
    public int selectedIndex;
    /**
     * The title is left null for this plain list form.
     */
    public PagesEntityEvents(List<PageEntity> pages, int _selectedIndex){
        for(PageEntity page : pages){
            pageIds.add(page.pageId);
        }
        selectedIndex = _selectedIndex;
    }

    /**
     * Holds exactly one id, with selectedIndex 0 and the page's name as its title.
     */
    public PagesEntityEvents(PageEntity page){
        this(new ArrayList<>(), 0);
        pageIds.add(page.pageId);
        title = page.name;
    }

    /**
     * The temp argument only gives this overload a signature distinct from the PageEntity list
     * constructor; its value is never read.
     */
    public PagesEntityEvents(List<PopularEntity> entities, int _selectedIndex, @NonNull String temp){
        this(new ArrayList<>(), _selectedIndex);
        for(PopularEntity entity : entities){
            pageIds.add(entity.page.pageId);
        }
        title = "Popular";
    }

    public PagesEntityEvents(int _selectedIndex, List<BookmarkEntity> entities){
        this(new ArrayList<>(), _selectedIndex);
        for(BookmarkEntity entity : entities){
            pageIds.add(entity.page.pageId);
        }
        title = "Favorites";
    }
}
