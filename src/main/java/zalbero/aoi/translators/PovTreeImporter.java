package zalbero.aoi.translators;

import artofillusion.ArtOfIllusion;
import artofillusion.Scene;
import artofillusion.animation.PositionTrack;
import artofillusion.animation.RotationTrack;
import artofillusion.math.CoordinateSystem;
import artofillusion.math.RGBColor;
import artofillusion.math.Vec3;
import artofillusion.object.DirectionalLight;
import artofillusion.object.NullObject;
import artofillusion.object.ObjectInfo;
import artofillusion.object.SceneCamera;
import artofillusion.object.TriangleMesh;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import zalbero.aoi.util.AWTMessageDialog;
import zalbero.aoi.util.MeshTools;

/**
 *
 * Import the meshes of a POV-Ray tree file and add them to a scene for AOI.
  *
 */
public class PovTreeImporter {

  /**
   * All fields are static, so their values are shared by every import in the running program;
   * parentObject starts empty at each import, and verts and vertMap at each mesh.
   * theScene is the target scene, and appendFlag means the caller supplied it, so no new window is
   * opened.
   */
  private static Scene theScene      = null;
  private static boolean appendFlag  = false;
  private static boolean debug       = false;

  //these come from one mesh of the file
  private static HashMap vertMap     = new HashMap();
  /**
   * faces holds one mesh's triangles as int[3] indexes into verts. verts and vertMap hold that
   * mesh's vertices, and vertMap is keyed by Vec3.toString().
   */
  private static Vector faces        = new Vector();
  private static Vector verts        = new Vector();

  //for managing groups of meshes
  private static HashMap tmpVertMap  = new HashMap();
  /**
   * tmpVerts and tmpVertMap hold one connected group's vertices, renumbered from 0 by
   * addTmpVertex; subFaces holds that group's faces.
   */
  private static Vector tmpVerts     = new Vector();
  private static Vector subFaces     = new Vector();
  private static Vector subVerts     = new Vector();


  private static ObjectInfo parentObject = null;
  private static String objName      = "mesh";
  private static int meshCount       = 0;

  private static boolean enableMeshRepair = false;

  private static Frame parent;


  /**
   * Create a new mesh object and add it to a new Scene object.
   *
   * @param frame The parent frame.
   */
  public static void importFile( Frame frame ) {
    parent = frame;
    FileDialog fd = new FileDialog( parent, "Import POV-RAY Mesh", FileDialog.LOAD );
    if( ( ArtOfIllusion.getCurrentDirectory() != null ) ) {
      fd.setDirectory( ArtOfIllusion.getCurrentDirectory() ) ;
    }

    // Blocks until the user picks a file or cancels; a cancel leaves getFile() null.
    fd.show();
    if( fd.getFile() == null ) {
      return;
    }

    File f = new File( fd.getDirectory(), fd.getFile() );
    ArtOfIllusion.setCurrentDirectory( fd.getDirectory() );

    // The file name without its last extension names the parent object, e.g. tree.inc gives tree.
    // A name whose only dot is the first character, like .pov, is kept whole.
    objName = fd.getFile();
    if( objName.lastIndexOf( '.' ) > 0 ) {
      objName = objName.substring( 0, objName.lastIndexOf( '.' ) );
    }
    parentObject = null;
    if( debug ) System.out.println( "DEBUG objName: " + objName );

    String msgText = "WARNING: This option can be extremely slow!";
    AWTMessageDialog dialog = new AWTMessageDialog(
            parent,
            msgText,
            new String[] { " Mesh Repair ON ", " Mesh Repair OFF ", " Cancel " } );
    // Button 0 turns mesh repair on, 1 leaves it off, and 2 cancels before any file is read.
    int choice = dialog.getChoice();
    enableMeshRepair = false;
    if( choice == 0 ) {
      enableMeshRepair = true;
    }
    if( choice == 2 ) {
      return;
    }

    dialog.dispose();

    /*
     * create new camera and light?
     */
    CoordinateSystem coords = new CoordinateSystem( new Vec3( 0.0, 0.0, 20.0 ), new Vec3( 0.0, 0.0, -1.0 ), Vec3.vy() );
    // Camera and light are only added when no scene exists yet. Both sit at z = 20 looking down -z
    // with y up, and the light gets a duplicate of the camera's coordinates.
    if( theScene == null ) {
      theScene = new Scene();
      ObjectInfo info = new ObjectInfo( new SceneCamera(), coords, "Camera 1" );
      info.addTrack( new PositionTrack( info ), 0 );
      info.addTrack( new RotationTrack( info ), 1 );
      theScene.addObject( info, null );

      info = new ObjectInfo( new DirectionalLight( new RGBColor( 1.0f, 1.0f, 1.0f ), 0.8f ), coords.duplicate(), "Light 1" );
      info.addTrack( new PositionTrack( info ), 0 );
      info.addTrack( new RotationTrack( info ), 1 );
      theScene.addObject( info, null );
    }


    BufferedReader in = null;
    String line       = null;
    int numVerts      = 0;
    String formName   = null;
    try {
      in = new BufferedReader(new FileReader( f ));
      while (( line = in.readLine() ) != null) {

        // Lowercasing makes every keyword match case-insensitive, so mesh names also come out in
        // lower case.
        line = line.toLowerCase();
        // Any line containing " mesh " with a space on each side starts a mesh block; the name is
        // expected after "#declare " on the same line.
        if(line.indexOf(" mesh ") >= 0) {
          meshCount++;

          //grab the name of the mesh
          int loc1 = line.indexOf("#declare ");
          // 9 is the length of "#declare ". Example: "#declare wood = mesh {" gives "wood =" up to
          // " mesh", then "wood" after cutting at the first space. A mesh with no "#declare "
          // takes the file's name.
          loc1 += 9;
          int loc2 = line.indexOf(" mesh");
          String meshName = loc1 < 9 ? objName : line.substring(loc1, loc2);

          loc2 = meshName.indexOf(" ");
          if(loc2 > 0) {
            meshName = meshName.substring(0, loc2);
          }
          if(debug) System.out.println("found mesh: " + meshName);

          // Faces and vertices start fresh for each mesh, so toScene receives only this mesh's.
          faces = new Vector();
          verts.clear();
          vertMap.clear();
          int count = 0;

          // readTriangles consumes lines up to the mesh's closing brace, so the outer loop resumes
          // after the block.
          count = readTriangles(in, verts, faces);
          if(debug) System.out.println("found " + count + " faces, " + verts.size() + " vertices.");

          boolean grouping = false;
          // The group split runs only for a mesh named wood while grouping is true.
          if((meshName.trim().equalsIgnoreCase("wood"))  && (grouping == true)) {
            if(debug) System.out.println("processing wood mesh group...");
            int iteration = 1;

            //recursively add faces that share vertices as they are disjoint but still part of the same mesh
            while(faces.isEmpty() == false) {
              // Each pass peels off one connected group until every face has been assigned to one.
              subFaces = new Vector();
              if(debug) System.out.println("faces size: " + faces.size() + " verts size: " + verts.size() + " iteration: " + iteration);

              //pick one face to seed starting subgroup
              int[] thisFace = (int[])faces.elementAt(0);

              // The seed face is renumbered into tmpVerts so the group gets its own compact vertex
              // list.
              int[] newFace = new int[3];
              newFace[0] = addTmpVertex((Vec3)verts.elementAt(thisFace[0]));
              newFace[1] = addTmpVertex((Vec3)verts.elementAt(thisFace[1]));
              newFace[2] = addTmpVertex((Vec3)verts.elementAt(thisFace[2]));

              subFaces.add(newFace);

              //remove the face to avoid processing it again
              faces.removeElementAt(0);

              //add all faces sharing verts in the current group
              int hitCount = 1;
              // Sweeps repeat until one adds no face, so faces linked only through a chain of
              // shared vertices still join the group.
              while (hitCount > 0) {
                if(debug) System.out.print(".");
                hitCount = 0;
                // Walking backwards lets removeElementAt(i) drop a face without skipping the next
                // one.
                for(int i = faces.size() - 1; i >= 0; i--) {
                  int[] thatFace = (int[])faces.elementAt(i);

                  // Vertices match by their printed coordinates, the same key addTmpVertex stores.
                  String key1 = ((Vec3)verts.elementAt(thatFace[0])).toString();
                  String key2 = ((Vec3)verts.elementAt(thatFace[1])).toString();
                  String key3 = ((Vec3)verts.elementAt(thatFace[2])).toString();

                  //do the verts contained in this face include any in the tmpVerts set?
                  if(tmpVertMap.isEmpty() == false) {
                    if(tmpVertMap.containsKey(key1) || tmpVertMap.containsKey(key2) || tmpVertMap.containsKey(key3)) {
                      hitCount++;

                      int[] newFace2 = new int[3];
                      newFace2[0] = addTmpVertex((Vec3)verts.elementAt(thatFace[0]));
                      newFace2[1] = addTmpVertex((Vec3)verts.elementAt(thatFace[1]));
                      newFace2[2] = addTmpVertex((Vec3)verts.elementAt(thatFace[2]));

                      subFaces.add(newFace2);

                      //remove the face to avoid processing again
                      faces.removeElementAt(i);
                      verts.setElementAt(null, newFace2[0]);
                      verts.setElementAt(null, newFace2[1]);
                      verts.setElementAt(null, newFace2[2]);


                    }
                  }

                }
              } //while(hitCount > 0)

              // Groups are numbered from 1, e.g. wood1 and wood2. Clearing tmpVertMap starts the
              // next group's lookup empty.
              toScene(tmpVerts, subFaces, meshName + iteration++);
              tmpVertMap.clear();
              if(debug) System.out.println(".");

            } //while(faces.isEmpty() == false


          }
          else {
            if(debug) System.out.println("DEBUG processing group " + meshName);
            toScene(verts, faces, meshName);
          }

        }
      } //while((line = in.readLine()) != null)

    }
    catch(Exception ex) {
      // Any failure, including the out-of-memory message from toScene, ends the import here
      // without opening a window.
      new AWTMessageDialog( parent, new String[] { "Import of file: [" + f + "] failed with exception:", ex.getMessage() });
      return;
    }
    finally {
      try {
        if( in != null ) in.close();
      }
      catch(Exception ex2) {
        new AWTMessageDialog( parent, new String[] { "Unable to close file: [" + f + "]. ", ex2.getMessage() });
      }
    }

    /*
     * follow on actions
     */
    if(!appendFlag) {
      // A new window opens only when the scene was built here; with a caller's scene, the caller
      // redraws.
      ArtOfIllusion.newWindow( theScene );
    }

  }


  /**
   * A non-null scene becomes the target and switches to append mode; null imports into a new scene.
   */
  public static void importFile(Frame parent, Scene inScene) {

    theScene = inScene;
    appendFlag = (inScene != null);

    importFile(parent);
  }




  /*
   * Read the triangles of one mesh block and return how many were found.
   */
  private static int readTriangles(BufferedReader in, Vector verts, Vector faces) throws IOException {

    String line = "";
    String next;
    int count = 0;
    if(debug) System.out.println("Entering readTriangles...");
    // Text accumulates across lines and the loop ends at the end of the file or once the
    // accumulated string trims to empty, e.g. at a blank line after a finished triangle.
    while(((next = in.readLine()) != null) && ((line+= next).trim().length() > 0)) {
      //read 1 triangle which takes up about 4 lines
      int loc1 = line.indexOf("triangle");
      if (loc1 >= 0) {
        // Text before "triangle" is dropped so the first "<" found belongs to the first vertex.
        line = line.substring(loc1);
        int loc2 = line.indexOf("}");
        // A triangle can span several lines, so lines are appended until its closing brace is
        // present.
        while(loc2 < 0 && (next = in.readLine()) != null && (line+= next).trim().length() > 0) {
          loc2 = line.indexOf("}");
        }
        // Leftover text after the third vertex carries into the next pass, so several triangles on
        // one line are all read.
        line = read1Triangle(line, verts, faces);
        count++;
      }
      else {
        // Once triangles have been read, a line with "}" but no "triangle" is the mesh's closing
        // brace.
        if(count > 0) {
          int loc = line.indexOf("}");
          if(loc >= 0) {
            return count;
          }
          continue;
        }
        //keep going
        in.mark(1 << 16);
        String tmpstr = in.readLine();
        if((tmpstr != null) && (tmpstr.trim().length() > 0)) {
          // the loop reads this line again itself
          in.reset();
        }
        else {
          line = "";
        }
      }
    } //while((line = in.readLine())

    if(debug) System.out.println("DEBUG found " + count + " triangles.");

    return count;
  }


  /**
   * Reads the first three <x,y,z> vectors in order, stores their deduplicated indexes as one face,
   * and returns the text after the third. Example: "triangle{<0,0,0>,<1,0,0>,<0,1,0>}" returns
   * "}". Fewer than three bracket pairs make substring throw.
   */
  private static String read1Triangle(String in, Vector verts, Vector faces) throws IOException {

    int loc2 = in.indexOf("<");
    int loc3 = in.indexOf(">") + 1;
    String vert1Str = in.substring(loc2, loc3);

    Vec3 newVert = stringToVec3(vert1Str);
    int index1 = addAOIVertex(newVert);

    //get next two vertices
    String tmpstr = in.substring(loc3);
    loc2 = tmpstr.indexOf("<");
    loc3 = tmpstr.indexOf(">") + 1;
    String vert2Str = tmpstr.substring(loc2, loc3);

    newVert = stringToVec3(vert2Str);
    int index2 = addAOIVertex(newVert);

    tmpstr = tmpstr.substring(loc3);
    loc2 = tmpstr.indexOf("<");
    loc3 = tmpstr.indexOf(">") + 1;
    String vert3Str = tmpstr.substring(loc2, loc3);

    newVert = stringToVec3(vert3Str);
    int index3 = addAOIVertex(newVert);

    int[] face = new int[3];
    face[0] = index1;
    face[1] = index2;
    face[2] = index3;

    faces.add(face);

    //return the rest of the line
    return tmpstr.substring(loc3);
  }


  /**
   * Parses "<x, y, z>" by its first two commas, and Double accepts surrounding spaces. Example:
   * "<1.5, -2, 0.25>" gives (1.5, -2.0, 0.25). A bad number throws NumberFormatException up to
   * importFile.
   */
  private static Vec3 stringToVec3(String vertStr) {

    Vec3 newVert = null;
    //trim off extra characters
    int loc1 = vertStr.indexOf("<");
    if(loc1 >= 0) {
      vertStr = vertStr.substring(loc1 + 1);
    }
    loc1 = vertStr.indexOf(">");
    if(loc1 >= 0) {
      vertStr = vertStr.substring(0, loc1);
    }

    //get x
    loc1 = vertStr.indexOf(",");
    String tmpstr = vertStr.substring(0, loc1);
    Double x = new Double(tmpstr);

    vertStr = vertStr.substring(loc1 + 1);
    loc1 = vertStr.indexOf(",");
    tmpstr = vertStr.substring(0, loc1);
    Double y = new Double(tmpstr);

    vertStr = vertStr.substring(loc1 + 1);
    Double z = new Double(vertStr);
    newVert = new Vec3(x.doubleValue(), y.doubleValue(), z.doubleValue());

    return newVert;
  }


  /**
   * Returns the index of coords in verts, adding it only if no vertex with the same toString() is
   * already there, so repeated corners share one index.
   */
  private static int addAOIVertex(Vec3 coords)
  {
    int indexNum = -1;

    String key = coords.toString();
    if(!vertMap.isEmpty())
    {
      if(vertMap.containsKey(key))
      {
        //found it
        return ((Integer)vertMap.get(key)).intValue();

      }
    }

    if(indexNum == -1)
    {
      verts.add(coords);
      vertMap.put(key, new Integer(verts.size() - 1));
      indexNum = verts.size() - 1;
    }

    return indexNum;
  }

  /**
   * Works like addAOIVertex but against tmpVerts, whose indexes start at 0 for each group.
   */
  private static int addTmpVertex(Vec3 coords)
  {
    int indexNum = -1;

    String key = coords.toString();
    if(!tmpVertMap.isEmpty())
    {
      if(tmpVertMap.containsKey(key))
      {
        //found it
        return ((Integer)tmpVertMap.get(key)).intValue();

      }
    }

    if(indexNum == -1)
    {
      tmpVerts.add(coords);
      tmpVertMap.put(key, new Integer(tmpVerts.size() - 1));
      indexNum = tmpVerts.size() - 1;
    }

    return indexNum;
  }


  /**
   * Create a AOI mesh from the given vecter of verticies and faces and add it to the Scene.
   */
  public static void toScene(Vector verts, Vector faces, String name) throws Exception
  {
    int vertCount = verts.size();
    int faceCount = faces.size();
    if(debug) System.out.println(name + " : generating scene with " + vertCount + " vertices and " + faceCount + " faces.");

    Vec3[] vert = new Vec3[ vertCount ];
    Vec3 center = new Vec3();		//for centering object(s)
    int[][] fc = new int[ faceCount ][ 3 ];

    for (int i = 0; i < vertCount; i++)
    {
      vert[i] = (Vec3)verts.elementAt(i);
      // The centroid is summed only while meshCount is 0; otherwise center stays zero and the
      // shift below moves nothing. Example: (0,0,0) and (2,4,6) give center (1,2,3).
      if(meshCount == 0) {
        center.add((Vec3)verts.elementAt(i));
      }
    }


    //recover memory
    if(debug) System.out.println("attempting to recover verts memory: " + verts.size() + " vertices...");
    // Reassigning the parameter drops only this method's reference; the caller's vector keeps its
    // contents.
    verts = null;
    verts = new Vector();

    for(int i = 0; i < faceCount; i++)
    {
      int[] thisFace = (int[])faces.elementAt(i);
      fc[i][0] = thisFace[0];
      fc[i][1] = thisFace[1];
      fc[i][2] = thisFace[2];
    }

    //recover memory
    if(debug) System.out.println("attempting to recover faces memory: " + faces.size() + " faces...");
    faces = null;
    faces = new Vector();

    if(debug) System.out.println("centering objects...");

    center.scale(1d/vert.length);
    for(int ix = 0; ix < vert.length; ix++)
    {
      vert[ix] = vert[ix].minus(center);
    }


    if(theScene == null)
    {
      System.err.println("ERROR in generateAOIMesh(): no AOI Scene to add to?!");
      return;
    }

    try
    {
      if(debug) System.out.println("constructing trimesh...");

      // Repair runs on the arrays before the mesh is built, and vert is replaced by mergePoints'
      // result.
      if(enableMeshRepair) {
            MeshTools mutil = new MeshTools(parent);
            vert = mutil.mergePoints(vert, fc);
            mutil.fixCirality(fc);
      }

      TriangleMesh tm = new TriangleMesh(vert, fc);
      vert = null;

      if(debug) System.out.println("adding trimesh to scene...");

      CoordinateSystem coords = new CoordinateSystem( center, Vec3.vz(), Vec3.vy() );

      // The NullObject parent is made once per import and placed at the first mesh's center; later
      // meshes of the file become its children.
      if(parentObject == null) {
        parentObject = new ObjectInfo( new NullObject(), coords.duplicate(), objName );
        theScene.addObject(parentObject, null);
      }

      // Each mesh is rotated 180 degrees about x and named "tree." plus its mesh name.
      coords.setOrientation(180.0, 0, 0);
      ObjectInfo info = ( new ObjectInfo( tm, coords, "tree." + name ));
      info.setTexture( theScene.getDefaultTexture(), theScene.getDefaultTexture().getDefaultMapping( info.object ) );
      info.addTrack( new PositionTrack( info ), 0 );
      info.addTrack( new RotationTrack( info ), 1 );

      // The newest mesh goes first among the parent's children, and it must still be added to the
      // scene itself.
      parentObject.addChild(info, 0);
      theScene.addObject(info, null);	//enable to add flat scene objects

      if(debug) System.out.println("finished adding to scene.");
    }
    catch(Throwable t)
    {
      //catch out of memory errors, mucho process intensitivo

      //dump memory
      vert = null;
      fc = null;

      // Any Throwable, out-of-memory included, becomes a checked Exception. Appending "" turns a
      // null message into text.
      String extra = t.getMessage() + "";
      System.err.println("ERROR: Out of Memory? " + extra );
      throw new Exception("Sorry! Out of Memory! " + extra);
    }
  }



} //end PovTreeImporter class
