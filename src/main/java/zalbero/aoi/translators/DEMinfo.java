/*
 * Reads a fixed-column DEM elevation text file into a DEMheader and a flat grid of shorts, and
 * from the command line prints the parsed header. importFile parses the A record from the first
 * 1024-character block using the setzero, setnoentry and setelev field helpers, validates pattern,
 * units and rows per profile, then sizes the grid from the corner y extent, yres and the column
 * count. It then reads B record blocks, each profile filling one grid column from the bottom up,
 * and finally the optional C record accuracy fields. getElevation, getRowCount and getColumnCount
 * read the header counts and outbuf, so they only make sense after importFile has returned.
 */
package zalbero.aoi.translators;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Arrays;

public class DEMinfo {
	
	/**
	 * When true, progress messages are printed and the finished grid is dumped to a text file next
	 * to the input; nothing in the shown code sets it, so it stays false.
	 */
	private boolean debug = false;
	
	/**
	 * Needs a file name; if import throws anything it prints the error and stack trace and returns
	 * without printing the header.
	 */
	public static void main (String args[]) {
		
		if (args.length == 0) {
			System.err.println("USAGE: java DEMinfo <filename>");
			return;
		}
		DEMinfo dem = new DEMinfo();
		
		try {
			dem.importFile(args[0]);
		}
		catch (Exception ex) {
			System.err.println("Error reading file [" + args[0] + "]");
			ex.printStackTrace();
			return;
		}
		
		DEMheader header = dem.getHdr();
		System.out.println("\nDEM Header information for " + args[0]);
		System.out.println(header.toString());
		
	}
	
	/**
	 * Filled in place by importFile through its char arrays and setters, so an object passed to
	 * setHdr before import is the one that receives the fields.
	 */
	private DEMheader hdr = new DEMheader();

	/**
	 * Row-major grid of nrow*ncol cells, index row*ncol + column, where row 0 is the northernmost
	 * row because profiles are written from the bottom row index upward.
	 */
	short outbuf[];

	/**
	 * Replaced with the header minimum elevation, truncated to short, before the grid is preset.
	 */
	private short  nodata = -32768;
	/**
	 * setnoentry substitutes this for a blank field, so the parsed value becomes -1.
	 */
	private static final int NOENTRY = -1;
	
	public DEMinfo() {
	}

	public DEMheader getHdr() {
		return hdr;
	}

	public void setHdr(DEMheader header) {
		this.hdr = header;
	}

	/**
	 * Either returns true or throws, because the catch block rethrows every failure; the reader is
	 * closed in finally in both cases.
	 */
	public boolean importFile(String filespec) throws Exception {

        boolean success = false;
        // One spare slot beyond the 1024 characters each read asks for; every A record offset used
        // below, up to 899, falls inside the first block.
        char[] inbuf = new char[1025];
        String tmpstr;
        long incol;
        long nskip = 0;
        long nval = -1;
        long profile, outptr = 0, cptr = 0, ebase = 0;
        double ybot, edatum;
        boolean bdone, newpf;

		BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(filespec));


            //-------------------------------------------------------------------
            //   Process the A record - contains header information.
            //-------------------------------------------------------------------

            if (debug) System.out.println("DEBUG: Processing A record...");
            // If the read returns fewer than 892 chars, this slot stays '\0', and the
            // extended-header check below then takes the older-format branch.
            inbuf[891] = '\0';
            int len = reader.read(inbuf, 0, 1024);
            // Fixed-width text fields are copied straight into the header's char arrays; strncpy
            // throws if either array is too short.
            strncpy(hdr.getCrec(), 0, inbuf, 0, 40);
            strncpy(hdr.getText(), 0, inbuf, 40, 40);
            strncpy(hdr.getSecorn(), 0, inbuf, 80, 55);
            strncpy(hdr.getProc(), 0,  inbuf, 135, 2);
            strncpy(hdr.getSect(), 0, inbuf, 137, 3);
            strncpy(hdr.getOrigin(), 0, inbuf, 140, 5);
            // Only the first four origin characters remain as text; the fifth slot becomes a
            // terminator.
            hdr.origin[4]='\0';

            tmpstr = "";
            for (int i=0; i < 6; i++) tmpstr += inbuf[144+i];
            // A blank level field parses as an empty string and throws NumberFormatException,
            // which also aborts the import.
            hdr.setLvl(Short.parseShort(tmpstr.trim()));  // Level code
            if (hdr.getLvl() < 1) throw
                new Exception("Data cannot be interpreted in DEM format");

            // Substitute "E" for "D" in scientific notation exponents
            for (int i=168; i<864; i++)
                if (inbuf[i] == 'D') inbuf[i] = 'E';

            // setzero turns a blank field into "0", while setnoentry turns it into "-1", so the
            // helper choice decides each field's default.
            tmpstr = setzero(inbuf, 150, 6);
            hdr.setEpat(Short.parseShort(tmpstr.trim()));          // Elev. data pattern
            tmpstr = setnoentry(inbuf, 156, 6);
            hdr.setGref(Short.parseShort(tmpstr.trim()));          // Ground ref. system
            tmpstr = setzero(inbuf, 162, 6);
            hdr.setZref(Short.parseShort(tmpstr.trim()));          // Zone number

            double ppar[] = new double[15];
            // Fifteen 24-character numbers starting at 168 end exactly at 528 (168 + 15*24), where
            // the ground units field begins.
            for (int i=0, j=168; i < 15; i++, j+=24) {
                tmpstr = "";
                for (int k=0; k<24; k++) tmpstr += inbuf[j+k];
                ppar[i] = Double.parseDouble(tmpstr.trim());
            }
            hdr.setPpar(ppar);                                     // Projection params

            tmpstr = setnoentry(inbuf, 528, 6);
            hdr.setPuni(Short.parseShort(tmpstr.trim()));          // Ground units
            tmpstr = setzero(inbuf, 534, 6);
            hdr.setEuni(Short.parseShort(tmpstr.trim()));          // Elev. units
            tmpstr = setzero(inbuf, 540, 6);
            hdr.setSide(Short.parseShort(tmpstr.trim()));

            // corner coordinates begin at offset 546
            int cornerOff = 546;
            // Four corners with two 24-character coordinates each run from 546 to 738 (546 +
            // 8*24), where the minimum elevation begins; a blank coordinate aborts because the row
            // count depends on them.
            for (int i=0; i<4; i++) {
                for (int j=0; j<2; j++) {
                    tmpstr = "";
                    for (int k=0; k<24; k++) tmpstr += inbuf[cornerOff+k];

                    if(tmpstr.trim().length()==0) {
                        throw new Exception("Corner coordinate "
                                + (j==0?"easting":"westing") 
                                + " for corner " + i
                                + "not specified -- cannot get array dimensions");
                    }
                    hdr.corner[i][j] = Double.parseDouble(tmpstr.trim());
                    cornerOff += 24;
                }
            }
            // Blank minimum or maximum elevation becomes -1, and the minimum later presets the
            // whole grid.
            tmpstr = setnoentry(inbuf, 738, 24);
            hdr.setMine(Double.parseDouble(tmpstr.trim()));        // min elevation
            tmpstr = setnoentry(inbuf, 762, 24);
            hdr.setMaxe(Double.parseDouble(tmpstr.trim()));        // max elevation
            tmpstr = setzero(inbuf, 786, 24);
            hdr.setCcw(Double.parseDouble(tmpstr.trim()));
            tmpstr = setzero(inbuf, 810, 6);
            hdr.setCdata(Short.parseShort(tmpstr.trim()));         // accuracy field
            tmpstr = setzero(inbuf, 816, 12);
            hdr.setXres(Float.parseFloat(tmpstr.trim()));          // x resolution
            tmpstr = setzero(inbuf, 828, 12);
            hdr.setYres(Float.parseFloat(tmpstr.trim()));          // y resolution

            // Both spacings must be positive because yres divides the corner values when the rows
            // are counted and skipped below.
            if(hdr.getXres() <= 0.0 || hdr.getYres() <= 0.0) {
                throw new Exception("Grid spacing not specified "
                                    + "-- cannot determine array dimensions");
            }

            tmpstr = setzero(inbuf, 840, 12);
            hdr.setZres(Float.parseFloat(tmpstr.trim()));          // grid z res
            tmpstr = setzero(inbuf, 852, 6);
            hdr.setProw(Short.parseShort(tmpstr.trim()));          // rows per profile
            tmpstr = setzero(inbuf, 858, 6);
            // The grid width, which is also the number of B record profiles the loop below
            // expects.
            hdr.setPcol(Short.parseShort(tmpstr.trim()));          // grid width

            if (inbuf[891] != 0 && inbuf[891] != ' ') {

                // Newer DEM format with extended header fields
                tmpstr = setzero(inbuf, 864, 5);
                hdr.setMaxci(Short.parseShort(tmpstr.trim()));     // max 3rd dimen
                tmpstr = setzero(inbuf, 869, 1);
                hdr.setMxcuni(Short.parseShort(tmpstr.trim()));    // units
                tmpstr = setzero(inbuf, 870, 5);
                hdr.setPrici(Short.parseShort(tmpstr.trim()));     // precision
                tmpstr = setzero(inbuf, 875, 1);
                hdr.setPrcuni(Short.parseShort(tmpstr.trim()));    // units

                tmpstr = setnoentry(inbuf, 876, 2);
                hdr.setDsrcyy(Short.parseShort(tmpstr.trim()));    // date of source (YY)
                tmpstr = setnoentry(inbuf, 878, 2);
                hdr.setDsrcmm(Short.parseShort(tmpstr.trim()));    // date of source (MM)
                // A two-digit year above 21 gets 1900 added, e.g. 87 becomes 1987; years 1 to 21
                // are joined with the month as one four-digit number, e.g. 19 and 98 give 100*19 +
                // 98 = 1998, and the month is cleared. Zero and -1 are left alone.
                if (hdr.getDsrcyy() > 21)
                    hdr.setDsrcyy((short) (hdr.getDsrcyy() + 1900));
                else if (hdr.getDsrcyy() > 0) {
                    hdr.setDsrcyy((short) (100*hdr.getDsrcyy() + hdr.getDsrcmm()));
                    hdr.setDsrcmm((short) 0);
                }
                tmpstr = setnoentry(inbuf, 880, 2);
                hdr.setIryy(Short.parseShort(tmpstr.trim()));      // date of inspection (YY)
                tmpstr = setnoentry(inbuf, 882, 2);
                hdr.setIrmm(Short.parseShort(tmpstr.trim()));      // date of inspection (MM)
                if (hdr.getIryy() > 21)
                    hdr.setIryy((short) (hdr.getIryy() + 1900));
                else if (hdr.getIryy() > 0) {
                    hdr.setIryy((short) (100*hdr.getIryy() + hdr.getIrmm()));
                    hdr.setIrmm((short) 0);
                }
                hdr.setIrfl(inbuf[884]);  // inspection flag
                // Single-digit flag at 885; a blank gives -1, and any non-digit character throws.
                if (inbuf[885] != ' ')
                    hdr.setValfl(Short.parseShort(inbuf[885]+""));
                else
                    hdr.setValfl((short) -1);
                tmpstr = setnoentry(inbuf, 886, 2);
                hdr.setSvafl(Short.parseShort(tmpstr.trim()));     // suspect void flag

                tmpstr = setzero(inbuf, 888, 2);
                hdr.setVdatum(Short.parseShort(tmpstr.trim()));    // vertical datum
                tmpstr = setzero(inbuf, 890, 2);
                hdr.setHdatum(Short.parseShort(tmpstr.trim()));    // horizontal datum
                tmpstr = setzero(inbuf, 892, 4);
                hdr.setDated(Short.parseShort(tmpstr.trim()));     // data edition
                tmpstr = setzero(inbuf, 896, 4);
                hdr.setVpct(Short.parseShort(tmpstr.trim()));      // percent of voids
            }

            else {

                // Older DEM format without datum fields: mark the data edition
                // unknown and infer the horizontal datum only where the grid
                // suggests it, otherwise mark it unknown too.
                hdr.setDated((short) (-1));
                if(hdr.getGref()==0 && hdr.getPuni()==3 &&
                   hdr.getYres()>2.9 && hdr.getYres()<3.1) {
                    hdr.setHdatum((short) (2));
                }
                else {
                    hdr.setHdatum((short) (-1));
                }
            }



            // The B record loop only handles one-row profiles in a regular pattern, with units 1
            // or 2.
            if (hdr.getEpat() != 1) {
                throw new Exception("Random data patterns are not supported");
            }
            if (hdr.getEuni() != 1 && hdr.getEuni() != 2) {
                throw new Exception("Invalid units field -- not DEM format");
            }
            if (hdr.getProw() != 1) {
                throw new Exception("Rectangular (multi row) patches are not supported");
            }

            // ymin and ymax span the y coordinates of all four corners, so the frame covers a
            // rotated quadrilateral's full extent.
            double ymax = hdr.corner[0][1];
            double ymin = hdr.corner[0][1];
            for (int i=0; i<4; i++) {
                if (hdr.corner[i][1] > ymax) ymax = hdr.corner[i][1];
                if (hdr.corner[i][1] < ymin) ymin = hdr.corner[i][1];
            }

            // Counts yres steps inside the y range, e.g. ymin 100, ymax 130, yres 10 gives 1 + 13
            // - 10 = 4 rows; with ymin 105, ceil(10.5) = 11 gives 3.
            long nrow = (int) (1 + Math.floor(ymax/hdr.getYres()) -
                    Math.ceil(ymin/hdr.getYres()));
            // Stored as a short so that getRowCount can read it back after import.
            hdr.setTotrow((short) nrow);

            long ncol = hdr.getPcol();

            if (debug) System.out.println("Output array will be " +
                                           nrow + " rows by " + ncol + " columns.");

            // Preset array to the minimum elevation from the header
            nodata = (short)hdr.getMine();
            if (debug) System.out.println("Setting base elevation to " + nodata);
            outbuf = new short[(int) (nrow*ncol)];
            for (int idx=0; idx<outbuf.length; idx++) {
                outbuf[idx] = nodata;
            }


            //-------------------------------------------------------------------
            //   Process the B record - contains elevation matrix.
            //-------------------------------------------------------------------

            if (debug) System.out.println("DEBUG: Processing B record...");

            hdr.setMisscnt((short) 0);
            profile = 0;
            newpf = true;
            bdone = false;
            // Each pass reads one 1024-character block; a profile spans as many blocks as its
            // value count needs.
            while(!bdone) {

                len = reader.read(inbuf, 0, 1024);
                // Blocks are taken as fixed 1024-character chunks, so a linefeed at a block start
                // means the file is not laid out in such chunks.
                if (inbuf[0] == '\n') {
                    throw new Exception
                        ("Data record contains linefeeds?! Invalid DEM file.");
                }

                // number of elevations available in this block
                long elcnt;
                // A profile's first block carries header fields up to offset 143 and 146
                // six-character values from 144 (144 + 146*6 = 1020); continuation blocks hold 170
                // values from offset 0 (170*6 = 1020).
                if (newpf) {

                    newpf = false;
                    profile++;
                    elcnt = 146;

                    // Get the profile number and elevation count
                    tmpstr = setzero(inbuf, 0, 6);
                    tmpstr = setzero(inbuf, 6, 6);
                    // Profiles must arrive in order starting at 1, since incol is compared with
                    // the running count.
                    incol = Long.parseLong(tmpstr.trim());
                    tmpstr = setzero(inbuf, 12, 6);
                    nval = Long.parseLong(tmpstr.trim());

                    // Check to make sure column number is consistent with current profile
                    if (incol != profile) {
                        throw new Exception("Bad profile number = " + incol
                                                + "in B record header -- " + profile + " expected");
                    }

                    // Substitute "E" for "D" in scientific notation exponents
                    for (int p=24; p<144; p++)
                        if (inbuf[p] == 'D') inbuf[p] = 'E';

                    // Get the south boundary of profile, compute number of array rows to skip
                    cptr = 144;
                    tmpstr = setzero(inbuf,  48, 24);
                    ybot = Double.parseDouble(tmpstr.trim());
                    // Rows between the frame bottom and this profile's start, e.g. ybot 120, ymin
                    // 100, yres 10 gives 2.
                    nskip = (long) ((ybot - ymin) / hdr.getYres());
                    if (nskip < 0) {
                        throw new Exception("Profile " + profile +
                                                "starts below image frame");
                    }
                    // Bottom row index nrow-1 minus nskip, in column profile-1; with nrow 4 and
                    // nskip 2 the first value lands in row 1.
                    outptr = (nrow - nskip - 1) * ncol + profile - 1;

                    // Get reference elevation from Z min field
                    tmpstr = setzero(inbuf,  72, 24);
                    edatum = Float.parseFloat(tmpstr.trim());
                    // Rounds half up to the nearest whole elevation, which is added to every value
                    // in the profile.
                    ebase = (long) Math.floor(edatum + 0.5);

                    // Preset this profile's column with the base elevation
                    int skipIdx = (int) ((nrow-1)*ncol + profile - 1);
                    for (int r=0; r<nrow; r++) {
                        outbuf[skipIdx] = (short) ebase;
                        skipIdx -= ncol;
                    }

                }

                else {
                    cptr = 0;
                    elcnt = 170;
                }

                // When the remaining count fits in this block, only that many are read and the
                // next block starts a new profile, e.g. nval 200 reads 146, leaving 54, and then
                // 54 from the next block.
                if (elcnt >= nval) {
                    elcnt = nval;
                    newpf = true;
                }
                nval = nval - elcnt;
                while (elcnt > 0) {
                    tmpstr = setelev(inbuf, (int) cptr, 6);
                    if(tmpstr.trim().length()==0) {
                        throw new Exception("Missing elevation entry for profile " + profile);
                    }
                    // Each value is relative to ebase; the sum is cast to short and the pointer
                    // moves one row north per value.
                    outbuf[(int) outptr] =
                            (short)(Short.parseShort(tmpstr.trim()) + ebase);
                    outptr -= ncol;
                    elcnt--;
                    cptr += 6;

                }
                // The loop ends after the final block of profile number pcol, so any later block
                // is read only by the C record step.
                if (profile == ncol && newpf) bdone = true;

            }


            if(debug) {
                // dump results to a text file
                File outfile = new File(filespec + ".txt");
                System.out.println("Dumping elevations to text file: " + outfile.getAbsolutePath());
                FileWriter fw = new FileWriter(outfile);
                PrintWriter pw = new PrintWriter(fw, true);
                // One output line per column, listing its rows from north to south.
                for(int c=0; c<ncol; c++) {
                    for(int r=0; r<nrow; r++) {
                        double elev = getElevation(c, r);
                        int intelev = (int)elev;
                        pw.print(intelev+" ");
                    }
                    pw.println("");
                }
            }

            //-------------------------------------------------------------------
            //   Process the C record - contains accuracy data.
            //-------------------------------------------------------------------

            if (debug) System.out.println("DEBUG: Processing C record...");

            // The C record is read only when the header's accuracy field is 1.
            if (hdr.getCdata() == 1) {
                // Seeding a linefeed forces at least one read, and any records starting with a
                // linefeed are skipped. A file that ends first reads as a blank record.
                inbuf[0] = '\n';
                while (inbuf[0] == '\n')
                    if (reader.read(inbuf) < 0) Arrays.fill(inbuf, ' ');
                tmpstr = setzero(inbuf,  0, 6);
                hdr.setSw2(Short.parseShort(tmpstr.trim()));
                // sw2 gates the four fields at offsets 6 to 29; sw5 below gates those at 36 to 59,
                // and blank fields become 0.
                if (hdr.getSw2() == 1) {
                    tmpstr = setzero(inbuf,  6, 6);
                    hdr.setArmsex(Short.parseShort(tmpstr.trim()));
                    tmpstr = setzero(inbuf, 12, 6);
                    hdr.setArmsey(Short.parseShort(tmpstr.trim()));
                    tmpstr = setzero(inbuf, 18, 6);
                    hdr.setArmsez(Short.parseShort(tmpstr.trim()));
                    tmpstr = setzero(inbuf, 24, 6);
                    hdr.setSize2(Short.parseShort(tmpstr.trim()));
                }
                tmpstr = setzero(inbuf, 30, 6);
                hdr.setSw5(Short.parseShort(tmpstr.trim()));
                if (hdr.getSw5() == 1) {
                    tmpstr = setzero(inbuf, 36, 6);
                    hdr.setRrmsex(Short.parseShort(tmpstr.trim()));
                    tmpstr = setzero(inbuf, 42, 6);
                    hdr.setRrmsey(Short.parseShort(tmpstr.trim()));
                    tmpstr = setzero(inbuf, 48, 6);
                    hdr.setRrmsez(Short.parseShort(tmpstr.trim()));
                    tmpstr = setzero(inbuf, 54, 6);
                    hdr.setSize5(Short.parseShort(tmpstr.trim()));
                }
            }
            success = true;


        } catch(Exception e) {
            // The same exception is rethrown with its stack trace refilled at this point, after
            // finally has closed the reader.
            e.fillInStackTrace();
            throw e;
        } finally  {
            if(reader != null) {
                reader.close();
            }
        }

        return success;

    }
	
    /**
     * Copies n characters only when both arrays have room from their start indexes; otherwise it
     * throws with both lengths in the message.
     */
    private void strncpy(char[] left, int leftStart, char[] right, int rightStart, int n) throws Exception {
        if((left.length - leftStart) >= n && (right.length - rightStart) >= n) {
            for(int i=0; i<n; i++) {
                left[i+leftStart] = right[i+rightStart];
            }
        }
        else {
            String msg = "Error in strncpy: char array not large enough for operation.\n";
            msg += " LHS len:" + left.length + " start: " + leftStart;
            msg += " RHS len:" + right.length + " start: " + rightStart;
            throw new Exception(msg);
        }
    }
    
    /**
     * Reading past the buffer end throws ArrayIndexOutOfBoundsException, so index + fldsiz must
     * stay within 1025.
     */
    private String setzero(char[] bufptr, int index, int fldsiz) {
        
        String tmpstr = "";
        for (int i=0; i<fldsiz; i++) tmpstr += bufptr[i+index];
        if (tmpstr.trim().length() == 0) tmpstr = "0";
        return tmpstr;
        
    }
    
    /**
     * Blanks are kept here so that the B record loop can reject a missing elevation instead of
     * reading it as 0.
     */
    private String setelev(char[] bufptr, int index, int fldsiz) {
        
        String tmpstr = "";
        for (int i=0; i<fldsiz; i++) tmpstr += bufptr[i+index];
        return tmpstr;
    
    }
    
    /**
     * A blank field yields NOENTRY.
     */
    private String setnoentry(char[] bufptr, int index, int fldsiz) {
        
        String tmpstr = "";
        for (int i=0; i<fldsiz; i++) tmpstr += bufptr[i+index];
        // The returned text still carries the field's spaces, which each caller trims before
        // parsing.
        if (tmpstr.trim().length() == 0) tmpstr = String.valueOf(NOENTRY);
        return tmpstr;
        
    }
    	
    public long getColumnCount() {
    	// The width comes from the header, so it is meaningful only after importFile has parsed
    	// the A record.
    	return hdr.getPcol();
    }
    
    public long getRowCount() {
        return hdr.getTotrow();
    }


    /**
     * Get the z value at point (x, y)
     *
     * @param   x x-index
     * @param   y y-index
     *
     * @return  z value
     */
    public double getElevation(int x, int y)
    {
        // Both indexes are checked against the header counts before the flat index is built.
        if (x < 0 || x >= getColumnCount()) throw new ArrayIndexOutOfBoundsException(x);
        if (y < 0 || y >= getRowCount()) throw new ArrayIndexOutOfBoundsException(y);

        // x is the column and y the row, with row 0 the northernmost, matching how the B record
        // loop fills outbuf.
        return outbuf[x + (y*(int) getColumnCount())];
    }


}
