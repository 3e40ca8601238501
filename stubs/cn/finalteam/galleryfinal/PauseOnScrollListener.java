// Stand-in for GalleryFinal's PauseOnScrollListener (cn.finalteam.galleryfinal), an outside library
// no registry serves: lets the app pause and resume its image loading while a picker list scrolls.
package cn.finalteam.galleryfinal;

public abstract class PauseOnScrollListener {

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
    }

    public abstract void resume();

    public abstract void pause();
}
