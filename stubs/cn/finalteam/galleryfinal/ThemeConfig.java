// Stand-in for GalleryFinal's ThemeConfig (cn.finalteam.galleryfinal), an outside library no registry
// serves. Android's picker brings its own look, so the theme holds nothing.
package cn.finalteam.galleryfinal;

public class ThemeConfig {

    public static final ThemeConfig DEFAULT = new ThemeConfig();
}
