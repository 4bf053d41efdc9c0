package co.velnedex.page.V3.base;

/**
 * Base interface for a class that acts as a View in the MVP (Model View Presenter)
 * pattern.
 */
public interface MvpView  {
}
