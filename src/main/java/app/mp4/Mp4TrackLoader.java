/*
 * Builds a Movie from an MP4 source by wrapping each track box in a track object, and uses the
 * encrypted-track type when the sample entry has a cenc or cbc1 scheme. parseFile opens a file
 * path and hands it to parse.
 */
package app.mp4;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.SchemeTypeBox;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.CencMp4TrackImplImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Mp4TrackImpl;
import com.googlecode.mp4parser.util.Path;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class Mp4TrackLoader {
    public static Movie parse(DataSource mp4) throws IOException {
        IsoFile isoFile = new IsoFile(mp4);
        Movie mp4Movie = new Movie();
        List<TrackBox> trackBoxes = isoFile.getMovieBox().getBoxes(TrackBox.class);
        for (TrackBox trackBox : trackBoxes) {
            // Path returns null when this box path does not resolve, and such a track goes to the
            // plain Mp4TrackImpl branch.
            SchemeTypeBox schemeTypeBox = (SchemeTypeBox) Path.getPath(trackBox, "mdia[0]/minf[0]/stbl[0]/stsd[0]/enc.[0]/sinf[0]/schm[0]");
            if (schemeTypeBox != null && (schemeTypeBox.getSchemeType().equals("cenc") || schemeTypeBox.getSchemeType().equals("cbc1"))) {
                // Each track name is the source's toString followed by the track id in brackets,
                // so track id 2 gets a name ending in [2].
                mp4Movie.addTrack(new CencMp4TrackImplImpl(mp4.toString() + "[" + trackBox.getTrackHeaderBox().getTrackId() + "]", trackBox));
            } else {
                mp4Movie.addTrack(new Mp4TrackImpl(mp4.toString() + "[" + trackBox.getTrackHeaderBox().getTrackId() + "]", trackBox));
            }
        }
        // Copies the movie header's transformation matrix onto the Movie, so the display transform
        // is kept.
        mp4Movie.setMatrix(isoFile.getMovieBox().getMovieHeaderBox().getMatrix());
        return mp4Movie;
    }

    public static Movie parseFile(String path) throws IOException {
        return parse(new FileDataSourceImpl(new File(path)));
    }
}
