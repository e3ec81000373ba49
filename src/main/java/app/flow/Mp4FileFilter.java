/*
 * Accepts files whose text after the last dot is exactly mp4 or MP4.
 */
package app.flow;

import com.brirovex.pixa.loop.motion.animation.GaleriaActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

public class Mp4FileFilter implements FileFilter
{
    public final List<String> extensions = Arrays.asList("mp4", "MP4");


    public Mp4FileFilter(GaleriaActivity activity)
    {
    }


    @Override
    public boolean accept(File pathname)
    {
        String path = pathname.getPath();
        // With no dot the whole path is compared; clip.Mp4 is rejected.
        String ext = path.substring(path.lastIndexOf(".") + 1);
        return extensions.contains(ext);
    }
}
