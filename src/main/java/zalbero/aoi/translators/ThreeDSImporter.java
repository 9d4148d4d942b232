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
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import zalbero.aoi.util.AWTMessageDialog;
import zalbero.aoi.util.MeshTools;

/**
 *  Importer for the 3D Studio format 3ds
 */
public class ThreeDSImporter {

	/**
	 * Turns on the chunk trace printed to the console.
	 */
	private static boolean debug = false;

	private Vector vertices;
	// vertex list
	private Vector faces;
	// polygon array

	private Vec3 center = new Vec3(); // always start out centered at 0.0 0.0 0.0
	/**
	 * Highest x, y and z seen over every mesh; since it starts at zero it never drops below 0.
	 */
	private Vec3 maxPoint = new Vec3();

	/**
	 * chunkID and chunkLength are shared by all the chunk readers. Each reader must take
	 * chunkLength for its own end offset before it reads the first sub-chunk header, which
	 * overwrites it.
	 */
	private int chunkID;
	private int chunkLength;
	private float scaleFactor;
	private boolean enableMeshRepair = false;
	
	Scene theScene = null;
	String meshName = "unknown";
	ObjectInfo parentObject = null;
	/**
	 * The center is computed once, from the first mesh that has vertices, and later meshes reuse
	 * it.
	 */
	boolean centerFlag = false;
	int objCount = 0;

	Frame parent;

	/**
	 *  Imports a file, adding its objects to the given scene if there is one
	 *
	 * @param  window          the parent frame
	 * @param  inScene         the scene to add to, or null for a new scene
	 */
	public void importFile(Frame window,
						   Scene inScene) {
		parent = window;
		if (inScene != null) {
			theScene = inScene;
			appendFlag = true;
		}
		importFile(window);
	}

	/**
	 * Set when the caller supplies the scene; while it is true no new window is opened.
	 */
	private boolean appendFlag = false;


	/**
	 *  Asks for a 3ds file and imports it
	 *
	 * @param  fr              the parent frame
	 */
	public void importFile(Frame fr) {
		ObjectInfo info;
		FileDialog fDialog;


		fDialog =
				new FileDialog(fr, "Import 3D Studio File",
						FileDialog.LOAD);

		if (ArtOfIllusion.getCurrentDirectory() != null) {
			fDialog.setDirectory(ArtOfIllusion.getCurrentDirectory());
		}

		fDialog.show();

		if (fDialog.getFile() == null) {
			return;
		}

		File source = new File(fDialog.getDirectory(),
				fDialog.getFile());

		ArtOfIllusion.setCurrentDirectory(fDialog.getDirectory());

		String base = fDialog.getFile();
		String ext = "";
		String fileName = base;

		// k > 0 leaves a name such as ".3ds" whole with an empty ext, which the check below then
		// rejects.
		int k = base.lastIndexOf('.');
		if (k > 0) {
			base = base.substring(0, k);
			ext = fileName.substring(k + 1);
		}

		if (ext != null && !ext.trim().equalsIgnoreCase("3ds")) {
			String imessage = "Unsupported file type " + ext + ".";
			if (ext.trim().equalsIgnoreCase("max")) {
				imessage += " Note that .max is an unpublished proprietary memory format.";
			}
			new AWTMessageDialog(
					fr,
					new String[]
			{"Import of file: [" + fileName + "] failed. " + imessage});

			return;
		}

		String meshRepair = "WARNING: This option can be extremely slow!";

		AWTMessageDialog mrMsg = new AWTMessageDialog(
				fr,
				meshRepair,
				new String[]{" Mesh Repair ON ", " Mesh Repair OFF ", " Cancel "});

		// Choice 0 turns mesh repair on, 1 turns it off and 2 cancels the import.
		int result = mrMsg.getChoice();

		enableMeshRepair = false;

		if (result == 0) {
			enableMeshRepair = true;
		}

		if (result == 2) {
			return;
		}

		mrMsg.dispose();

		FileInputStream fin = null;
		BufferedInputStream bin;
		ThreeDSFileReader dis;

		// define some default camera and default light positions

		CoordinateSystem dlc = new CoordinateSystem(new Vec3(0.0, 0.0, 20.00),
				Vec3.vz(),
				Vec3.vy());

		CoordinateSystem camc = new CoordinateSystem(new Vec3(0.0, 0.0, 20.00),
				Vec3.vz(),
				Vec3.vy());


		// The default camera and light are added only when a new scene is built.
		if (theScene == null) {
			theScene = new Scene();

			// add a default camera
			info = new ObjectInfo(new SceneCamera(), camc, "Camera 1");
			info.addTrack(new PositionTrack(info), 0);
			info.addTrack(new RotationTrack(info), 1);
			theScene.addObject(info, null);

			// add a default light
			info = new ObjectInfo(new DirectionalLight(
					new RGBColor(1.00f, 1.00f, 1.00f),
					0.8f), dlc, "Light 1");
			info.addTrack(new PositionTrack(info), 0);
			info.addTrack(new RotationTrack(info), 1);
			theScene.addObject(info, null);
		}


		// add parent object -- use the file name as the object name.
		// this will hold all the 3ds objects

		if (parentObject == null) {
			CoordinateSystem parentCoords = new CoordinateSystem(new Vec3(0.0, 0.0, 20.00),
					Vec3.vz(),
					Vec3.vy());

			parentObject = new ObjectInfo(new NullObject(), parentCoords, base);
			theScene.addObject(parentObject, null);
		}

		try {
			// read the file
			fin = new FileInputStream(source);
			bin = new BufferedInputStream(fin, 16384);
			dis = new ThreeDSFileReader(bin);
			dis.eof = false;

			// At the end of the file the header reads return 0 and set eof, and the default case
			// calls skip(0), which does nothing, so the loop then exits.
			while (!dis.eof) {
				chunkID = dis.readShort();
				chunkLength = dis.readInt();

				switch (chunkID) {
					case 0x4D4D:
						if (debug) System.out.println("CHUNKID: x" + Integer.toHexString(
								chunkID) + " length: " + chunkLength);
						// processChunks finds where this chunk ends from the chunkLength just
						// read.
						processChunks(dis);
						break;
					default:

						if (debug) System.out.println("skipping unknown CHUNKID: x" + Integer.toHexString(chunkID) + " length: " + chunkLength);
						// not a useful chunk - skip it
						dis.skip(chunkLength);

				}
			}
		}
		catch (Exception ex) {
			System.err.println(ex.getMessage());
			String tmpstr = "" + ex.getMessage();
			new AWTMessageDialog(
					fr,
					new String[]
			{"Import of file: " + "[" + fileName + "] failed with exception:", tmpstr.trim()});
		}
		finally {
			try {
				if (fin != null) fin.close();
			}
			catch (IOException ex) {
			}
		}

		// set the correct center coords for the parent object
		CoordinateSystem nc = new CoordinateSystem(center,
				Vec3.vz(),
				Vec3.vy());
		// The group sits at the first mesh's center, or at the origin if no vertices were read.
		parentObject.coords = nc;

		if (debug) {
			System.out.println("Object count: " + objCount);
		}

		if (!appendFlag) {
			ArtOfIllusion.newWindow(theScene);
		}
	}


	/**
	 *  Reads the sub chunks of the main chunk
	 *
	 * @param  dis             the reader
	 */
	void processChunks(ThreeDSFileReader dis) {
		long endBlock;
		// Backs up over the 6 header bytes just read, because chunkLength includes them. Example:
		// a header at 100 with length 50 leaves position at 106 and gives an end of 150.
		long beginBlock = dis.getPosition() - 6;
		endBlock = beginBlock + chunkLength;

		while (dis.getPosition() < endBlock && !dis.eof) {
			// read the next chunk id
			chunkID = dis.readShort();
			chunkLength = dis.readInt();

			switch (chunkID) {

				case 0x0002:
					if (debug) System.out.println(" skipping CHUNKID: x" + Integer.toHexString(
							chunkID) + " length: " + chunkLength);
					dis.skip(chunkLength);
					break;
				case 0x3D3D:
					if (debug) System.out.println(" reading TriMesh CHUNKID: x" + Integer.toHexString(
							chunkID) + " length: " + chunkLength);
					readMeshChunk(dis);
					break;
				case 0xB000:
					if (debug) System.out.println(" skipping CHUNKID: x" + Integer.toHexString(
							chunkID) + " length: " + chunkLength);
					dis.skip(chunkLength);
					break;
				default:
					if (debug) System.out.println(" skipping CHUNKID: x" + Integer.toHexString(
							chunkID) + " length: " + chunkLength);
					// not a useful chunk - skip it
					dis.skip(chunkLength);
			}

		}

	}


	/**
	 *  Reads the sub chunks of a mesh data chunk
	 *
	 * @param  dis             the reader
	 */
	void readMeshChunk(ThreeDSFileReader dis) {
		long endBlock;
		long beginBlock = dis.getPosition() - 6;
		endBlock = beginBlock + chunkLength;

		while (dis.getPosition() < endBlock && !dis.eof) {
			// read the next chunk id
			chunkID = dis.readShort();
			chunkLength = dis.readInt();

			switch (chunkID) {

				case 0x0100:
					if (debug) System.out.println("  reading scaling CHUNKID: x" + Integer.toHexString(
							chunkID) + " length: " + chunkLength);

					dis.skip(chunkLength);
					break;

				case 0xAFFF:
					if (debug) System.out.println("  skipping material CHUNKID:  x" + Integer.toHexString(
							chunkID) + " length: " + chunkLength);
					dis.skip(chunkLength);
					break;

				case 0x4000:
					if (debug) System.out.println("  processing object CHUNKID: x" + Integer.toHexString(chunkID) + " length: " + chunkLength);
					processObject(dis);
					objCount++;
					break;

				case 0x3D3E:
					if (debug) System.out.println("  skipping CHUNKID: x" + Integer.toHexString(
							chunkID) + " length: " + chunkLength);
					dis.skip(chunkLength);
					break;

				default:
					if (debug) System.out.println("  skipping CHUNKID: x" + Integer.toHexString(
							chunkID) + " length: " + chunkLength);
					// not a useful chunk - skip it
					dis.skip(chunkLength);
			}

		}
	}

	/**
	 *  Reads an object chunk and adds its mesh to the scene
	 *
	 * @param  dis             the reader
	 */
	void processObject(ThreeDSFileReader dis) {
		long endBlock;
		long beginBlock = dis.getPosition() - 6;
		boolean meshFlag = false;

		endBlock = beginBlock + chunkLength;

		// The name comes once, before the sub-chunks. Each pass then reads one sub-chunk, and the
		// vertex and face lists are cleared at the start of every pass.
		meshName = dis.readString();
		if (debug) System.out.println("    Found Object Name: " + meshName);

		while (dis.getPosition() < endBlock && !dis.eof) {

			// create a new arrays for each object

			vertices = new Vector();
			faces = new Vector();

			meshFlag = false;

			chunkID = dis.readShort();
			chunkLength = dis.readInt();

			switch (chunkID) {
				case 0x4100: // This lets us know that we are reading a new object
					if (debug) System.out.println("    TriMesh Chunk: x" + Integer.toHexString(
							chunkID) + " len: " + chunkLength);

					// Same end offset rule as the outer chunk, applied to the mesh sub-chunk.
					long comp_endBlock;
					long comp_beginBlock = dis.getPosition() - 6;
					comp_endBlock = comp_beginBlock + chunkLength;

					while (dis.getPosition() < comp_endBlock && !dis.eof) {
						chunkID = dis.readShort();
						chunkLength = dis.readInt();

						switch (chunkID) {
							case 0x4110:
								if (debug) System.out.println("    vertices CHUNKID: x" + Integer.toHexString(chunkID) + " length: " + chunkLength);
								processVertices(dis);
								meshFlag = true;
								break;
							case 0x4120:
								if (debug) System.out.println("    polys CHUNKID: x" + Integer.toHexString(chunkID) + " length: " + chunkLength);
								processFaces(dis);
								meshFlag = true;
								break;
							case 0x4140: // skip texture vertices
								if (debug) System.out.println("    skipping texture vertices CHUNKID: x" + Integer.toHexString(
										chunkID) + " length: " + chunkLength);
								dis.skip(chunkLength);
								break;
							case 0x4160:
								if (debug) System.out.println("    skipping CHUNKID: x" + Integer.toHexString(
										chunkID) + " length: " + chunkLength);
								dis.skip(chunkLength);
								break;
							default:
								if (debug) System.out.println("    skipping CHUNKID: x" + Integer.toHexString(
										chunkID) + " length: " + chunkLength);
								dis.skip(chunkLength);
						}

					}
					break;

				default:
					if (debug) System.out.println("    Skipping Chunk x" + Integer.toHexString(chunkID) + " len: " + chunkLength);
					dis.skip(chunkLength);
					break;
			}

			if (meshFlag) {
				Vec3[] vert = new Vec3[vertices.size()];

				for (int a = 0; a < vertices.size(); a++) {
					vert[a] = (Vec3) vertices.elementAt(a);
					//set a default scale factor
					vert[a].scale(0.01);
					if (vert[a].x > maxPoint.x) {
						maxPoint.x = vert[a].x;
					}
					if (vert[a].y > maxPoint.y) {
						maxPoint.y = vert[a].y;
					}
					if (vert[a].z > maxPoint.z) {
						maxPoint.z = vert[a].z;
					}
					// For the first mesh this only sums the points; the division further down
					// makes it an average.
					if (centerFlag == false) {
						center.add(vert[a]);
					}
				}

				int[][] faceArray = new int[faces.size()][];

				for (int i = 0; i < faces.size(); i++) {
					faceArray[i] = (int[]) faces.elementAt(i);
				}

				if ((centerFlag == false) && (vert.length > 0)) {
					// only process the center once
					center.scale(1.0 / vert.length);
					centerFlag = true;
				}

				if (debug) System.out.println("    centering to " + center);
				// Points are moved to lie around the center, and the object is placed at the
				// center below, so the mesh keeps its position in the scene.
				for (int i = 0; i < vert.length; i++) {
					// center the mesh object
					vert[i] = vert[i].minus(center);
				}

				// A mesh with vertices but no faces is not added, though its vertices may already
				// have set the center.
				if (faces.size() > 0) {

					MeshTools mt = new MeshTools(parent);

					vert = mt.mergePoints(vert, faceArray);

					if (enableMeshRepair) {
						mt.fixCirality(faceArray);
					}

					if (debug) System.out.println("    adding " + meshName + " to scene, " + vertices.size() + " vertices and " + faces.size() + " faces.");

					CoordinateSystem coordsCenter = new CoordinateSystem(center,
							Vec3.vz(),
							Vec3.vy());

					// First angle 90 degrees and the others 0, applied the same way to every mesh.
					coordsCenter.setOrientation(90.0, 0.0, 0.0);

					ObjectInfo info = new ObjectInfo(new TriangleMesh(vert, faceArray),
							coordsCenter,
							meshName);

					info.setTexture(theScene.getDefaultTexture(),
							theScene.getDefaultTexture().getDefaultMapping(info.object));

					info.addTrack(new PositionTrack(info), 0);
					info.addTrack(new RotationTrack(info), 1);

					// make root null object the parent
					parentObject.addChild(info, 0);

					theScene.addObject(info, null);
				}
				else {
					if (debug) System.out.println("    " + meshName + " mesh is empty, not adding to scene.");
				}
			}

		}
	}


	/**
	 *  Reads the vertex list of a mesh
	 *
	 * @param  dis  the reader
	 */
	void processVertices(ThreeDSFileReader dis) {
		float vertX;
		float vertY;
		float vertZ;
		int vertCount;

		// The count is unsigned 16-bit, so at most 65535. Each vertex takes 12 bytes (three
		// floats).
		vertCount = dis.readShort();

		// After end of file the remaining vertices are still added, each as (0, 0, 0), since the
		// reads return 0.
		while (vertCount-- > 0) {

			vertX = dis.readFloat();
			vertY = dis.readFloat();
			vertZ = dis.readFloat();

			vertices.addElement(new Vec3(vertX, vertY, vertZ));
		}

	}



	/**
	 *  Reads the face list of a mesh and skips its sub chunks
	 *
	 * @param  dis             the reader
	 */
	void processFaces(ThreeDSFileReader dis) {

		long endBlock;
		long beginBlock = dis.getPosition() - 6;
		boolean processIsDoneFlag = false;

		endBlock = beginBlock + chunkLength;

		int u1;
		int u2;
		int u3;
		int polyCount;

		// Each face takes 8 bytes: three unsigned 16-bit vertex indices and a flag word. The
		// indices are not checked against the vertex count.
		polyCount = dis.readShort();

		if (debug) {
			System.out.println("      Number of Faces: " + polyCount);
		}

		while (polyCount-- > 0) {

			u1 = dis.readShort();
			u2 = dis.readShort();
			u3 = dis.readShort();

			int[] face = {u1, u2, u3};

			faces.addElement(face);

			// face flags, not used
			u1 = dis.readShort();
		}

		// Any bytes between the face list and endBlock are sub-chunks, and each one is skipped.
		while (dis.getPosition() < endBlock && !dis.eof && processIsDoneFlag == false) {
			// read the next chunk id
			chunkID = dis.readShort();
			chunkLength = dis.readInt();

			switch (chunkID) {

				case 0x4130:
					if (debug) {
						System.out.println("      skipping Material Chunk ");
					}
					dis.skip(chunkLength);
					break;

				case 0x4150:
					if (debug) {
						System.out.println("      skipping smoothing Chunk ");
					}
					dis.skip(chunkLength);
					break;

				default:
					// not a useful chunk - skip it
					if (debug) System.out.println("      Skipping Chunk x" + chunkID + " len: " + chunkLength);
					dis.skip(chunkLength);
			}
		}
	}
}
