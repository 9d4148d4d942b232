/*
 * Asks for a DEM file and reads its first five bytes. If those bytes read Vista after trimming,
 * ignoring case, the file goes to the Vista importer; otherwise it goes to the USGS importer,
 * together with the scene held in static state. The two-argument entry stores that scene, and
 * whether one was given, before delegating. A direct call to the one-argument form therefore
 * reuses whatever scene the last two-argument call stored.
 */
package zalbero.aoi.translators;

import artofillusion.ArtOfIllusion;
import artofillusion.Scene;
import artofillusion.ui.MessageDialog;

import buoy.widget.BFileChooser;
import buoy.widget.BFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

// Stub class, for launching our "real" importers: it checks the
// file header and hands the file to the Vista or the USGS importer.

public class DEMImporter
{

    private static boolean debug = false;
    private static boolean appendFlag = false;
    private static Scene theScene = null;
    private static boolean vistaFlag=false;

    public static void importFile(BFrame parent)
    {
        BFileChooser bfc = new BFileChooser(BFileChooser.OPEN_FILE, "Import DEM File");
        if (ArtOfIllusion.getCurrentDirectory()!=null)
            bfc.setDirectory(new File(ArtOfIllusion.getCurrentDirectory()));
        // Cancelling the chooser ends the import; otherwise the chosen directory becomes the
        // current one for later dialogs.
        if (!bfc.showDialog(parent)) return;
        File f = bfc.getSelectedFile();
        ArtOfIllusion.setCurrentDirectory(bfc.getDirectory().getAbsolutePath());
        String objName = f.getName();
        int ext = objName.lastIndexOf('.');
        if (ext>0) objName = objName.substring(0, objName.lastIndexOf('.'));
        try
        {
            //Check for the flavor of the .dem file
            FileInputStream inStream = new FileInputStream(f);
            // The stream is closed before either importer runs; each importer is given the File,
            // not this stream.
            String header = readString(inStream);
            inStream.close();
            if ( header != null && header.trim().equalsIgnoreCase("Vista") )
            {
                if (debug) System.out.println("Using VistaPro importer.");

                DemVistaImporter.importFile(parent, f, theScene);
                return;
            }
            if (debug) System.out.println("Using standard USGS importer.");

            DemUsgsImporter.importFile (parent, f, theScene);
            return;
        }
        catch (Exception ex)
        {
            // Any exception from reading the header or from either importer ends up here, as a
            // message naming the file.
            new MessageDialog(parent, new String [] {"Reading of file: ["+f+"] failed with exception:", ex.getMessage()+" "+ex});
        }
    }


    public static void importFile(BFrame parent, Scene inScene)
    {
        // The scene given, or none for a new one, is kept in static state for this call.
        theScene = inScene;
        appendFlag = (inScene != null);
        importFile(parent);
    }


    private static String readString(InputStream inputStream)
                        throws IOException
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < 5 ; i++)
        {
            // End of stream returns -1, which turns into a filler character here, so a file
            // shorter than five bytes cannot match Vista.
            byte b = (byte )inputStream.read();
            buffer.append((char )b);
        }
        return buffer.toString();
    }

}
