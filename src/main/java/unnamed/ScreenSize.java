/*
 * Mutable holder for a width and height in pixels.
 */
package unnamed;

public class ScreenSize {
    public int width;
    public int height;
    public ScreenSize(int width, int height){
        this.width = width;
        this.height = height;
    }
}
