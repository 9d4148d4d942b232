/*
 * Holds the fields of a DEM header record as package-visible fields, each with a getter and a
 * setter, and formats a readable summary of them in toString. Most fields start at zero. A few
 * start at set defaults, and the fields that may have no entry start at NOENTRY. Array getters
 * return the stored arrays themselves, so writes through them change this header. The sizes given
 * to arrays at declaration hold only until a setter replaces them.
 */
package zalbero.aoi.translators;

public class DEMheader
{

    /**
     * Value -1, held by a field that has no entry yet; only the field initialisers and the
     * constructor assign it, and nothing here checks for it.
     */
    static final int NOENTRY=-1;

    /**
     * crec, text and secorn are fixed-size character fields that start with every position zero.
     */
    char[] crec = new char[40];
    char[] text = new char[40];
    char[] secorn = new char[55];
    char[] proc = new char[2];
    char[] sect = new char[3];
    char[] origin = new char[5];
    short lvl;
    /**
     * epat starts at 1, which toString reports as REGULAR; any other value is reported as RANDOM.
     */
    short epat = 1;
    short gref;
    short zref;
    /**
     * ppar and the two-element ulc, corg and scaf arrays are sized at declaration; toString prints
     * none of them.
     */
    double [] ppar = new double[15];
    short puni;
    short euni;
    /**
     * corner holds four pairs of doubles, the same count as side's default of 4. Nothing here
     * keeps the two in step when either is set.
     */
    short side = 4;
    double [][] corner = new double[4][2];
    /**
     * toString prints mine and maxe as the minimum and maximum elevation.
     */
    double mine;
    double maxe;
    double ccw;
    short cdata;
    /**
     * toString prints xres and yres in the ground units named by puni, and zres in the elevation
     * units named by euni.
     */
    float xres;
    float yres;
    float zres;
    /**
     * toString prints pcol both as the column count and as the profile count, and prow as rows per
     * profile. The row count it prints comes from totrow.
     */
    short prow;
    short pcol;
    short maxci;
    short mxcuni;
    short prici;
    short prcuni;
    /**
     * dsrcyy and dsrcmm start at NOENTRY, unlike the other short fields, which start at 0.
     */
    short dsrcyy=NOENTRY;
    short dsrcmm=NOENTRY;
    short iryy;
    short irmm;
    /**
     * irfl starts as a space rather than the zero character a char field would otherwise hold.
     */
    char irfl = ' ';
    short valfl;
    short svafl;
    short vdatum;
    short hdatum;
    /**
     * dated starts at 1 rather than 0.
     */
    short dated = 1;
    short vpct;
    /**
     * The constructor fills all four edgef entries with NOENTRY; a replacement array from setEdgef
     * keeps whatever values it holds.
     */
    short [] edgef = new short [4];
    short vsflag;
    float vshft;
    double [] ulc = new double [2];
    double [] corg = new double [2];
    double [] scaf = new double [2];
    short sw2;
    short armsex;
    short armsey;
    short armsez;
    short size2;
    short sw5;
    short rrmsex;
    short rrmsey;
    short rrmsez;
    short size5;
    short misscnt;
    short format;
    short totrow;

    /**
     * The field initialisers run before this body, so edgef already has its four slots when they
     * are overwritten.
     */
    public DEMheader()
    {
        edgef[0]=edgef[1]=edgef[2]=edgef[3]=NOENTRY;
    }


    public short getArmsex() { return armsex; }
    public short getArmsey() { return armsey; }
    public short getArmsez() { return armsez; }
    public double getCcw() { return ccw; }
    public short getCdata() { return cdata; }
    public double [] getCorg() { return corg; }
    public double [][] getCorner() { return corner; }
    public char [] getCrec() { return crec; }
    public short getDated() { return dated; }
    public short getDsrcmm() { return dsrcmm; }
    public short getDsrcyy() { return dsrcyy; }
    public short [] getEdgef() { return edgef; }
    public short getEpat() { return epat; }
    public short getEuni() { return euni; }
    public short getFormat() { return format; }
    public short getGref() { return gref; }
    public short getHdatum() { return hdatum; }
    public char getIrfl() { return irfl; }
    public short getIrmm() { return irmm; }
    public short getIryy() { return iryy; }
    public short getLvl() { return lvl; }
    public short getMaxci() { return maxci; }
    public double getMaxe() { return maxe; }
    public double getMine() { return mine; }
    public short getMisscnt() { return misscnt; }
    public short getMxcuni() { return mxcuni; }
    public char [] getOrigin() { return origin; }
    public short getPcol() { return pcol; }
    public double [] getPpar() { return ppar; }
    public short getPrcuni() { return prcuni; }
    public short getPrici() { return prici; }
    public char [] getProc() { return proc; }
    public short getProw() { return prow; }
    public short getPuni() { return puni; }
    public short getRrmsex() { return rrmsex; }
    public short getRrmsey() { return rrmsey; }
    public short getRrmsez() { return rrmsez; }
    public double [] getScaf() { return scaf; }
    public char [] getSecorn() { return secorn; }
    public char [] getSect() { return sect; }
    public short getSide() { return side; }
    public short getSize2() { return size2; }
    public short getSize5() { return size5; }
    public short getSvafl() { return svafl; }
    public short getSw2() { return sw2; }
    public short getSw5() { return sw5; }
    public char [] getText() { return text; }
    public short getTotrow() { return totrow; }
    public double [] getUlc() { return ulc; }
    public short getValfl() { return valfl; }
    public short getVdatum() { return vdatum; }
    public short getVpct() { return vpct; }
    public short getVsflag() { return vsflag; }
    public float getVshft() { return vshft; }
    public float getXres() { return xres; }
    public float getYres() { return yres; }
    public short getZref() { return zref; }
    public float getZres() { return zres; }

    public void setArmsex(short armsex) { this.armsex = armsex; }
    public void setArmsey(short armsey) { this.armsey = armsey; }
    public void setArmsez(short armsez) { this.armsez = armsez; }
    public void setCcw(double ccw) { this.ccw = ccw; }
    public void setCdata(short cdata) { this.cdata = cdata; }
    /**
     * Setters store the reference they are given, so from then on the caller's array and this
     * header share contents.
     */
    public void setCorg(double [] corg) { this.corg = corg; }
    public void setCorner(double [][] corner) { this.corner = corner; }
    public void setCrec(char [] crec) { this.crec = crec; }
    public void setDated(short dated) { this.dated = dated; }
    public void setDsrcmm(short dsrcmm) { this.dsrcmm = dsrcmm; }
    public void setDsrcyy(short dsrcyy) { this.dsrcyy = dsrcyy; }
    public void setEdgef(short [] edgef) { this.edgef = edgef; }
    public void setEpat(short epat) { this.epat = epat; }
    public void setEuni(short euni) { this.euni = euni; }
    public void setFormat(short format) { this.format = format; }
    public void setGref(short gref) { this.gref = gref; }
    public void setHdatum(short hdatum) { this.hdatum = hdatum; }
    public void setIrfl(char irfl) { this.irfl = irfl; }
    public void setIrmm(short irmm) { this.irmm = irmm; }
    public void setIryy(short iryy) { this.iryy = iryy; }
    public void setLvl(short lvl) { this.lvl = lvl; }
    public void setMaxci(short maxci) { this.maxci = maxci; }
    public void setMaxe(double maxe) { this.maxe = maxe; }
    public void setMine(double mine) { this.mine = mine; }
    public void setMisscnt(short misscnt) { this.misscnt = misscnt; }
    public void setMxcuni(short mxcuni) { this.mxcuni = mxcuni; }
    public void setOrigin(char [] origin) { this.origin = origin; }
    public void setPcol(short pcol) { this.pcol = pcol; }
    public void setPpar(double [] ppar) { this.ppar = ppar; }
    public void setPrcuni(short prcuni) { this.prcuni = prcuni; }
    public void setPrici(short prici) { this.prici = prici; }
    public void setProc(char [] proc) { this.proc = proc; }
    public void setProw(short prow) { this.prow = prow; }
    public void setPuni(short puni) { this.puni = puni; }
    public void setRrmsex(short rrmsex) { this.rrmsex = rrmsex; }
    public void setRrmsey(short rrmsey) { this.rrmsey = rrmsey; }
    public void setRrmsez(short rrmsez) { this.rrmsez = rrmsez; }
    public void setScaf(double [] scaf) { this.scaf = scaf; }
    public void setSecorn(char [] secorn) { this.secorn = secorn; }
    public void setSect(char [] sect) { this.sect = sect; }
    public void setSide(short side) { this.side = side; }
    public void setSize2(short size2) { this.size2 = size2; }
    public void setSize5(short size5) { this.size5 = size5; }
    public void setSvafl(short svafl) { this.svafl = svafl; }
    public void setSw2(short sw2) { this.sw2 = sw2; }
    public void setSw5(short sw5) { this.sw5 = sw5; }
    public void setText(char [] text) { this.text = text; }
    public void setTotrow(short totrow) { this.totrow = totrow; }
    public void setUlc(double [] ulc) { this.ulc = ulc; }
    public void setValfl(short valfl) { this.valfl = valfl; }
    public void setVdatum(short vdatum) { this.vdatum = vdatum; }
    public void setVpct(short vpct) { this.vpct = vpct; }
    public void setVsflag(short vsflag) { this.vsflag = vsflag; }
    public void setVshft(float vshft) { this.vshft = vshft; }
    public void setXres(float xres) { this.xres = xres; }
    public void setYres(float yres) { this.yres = yres; }
    public void setZref(short zref) { this.zref = zref; }
    public void setZres(float zres) { this.zres = zres; }


    /**
     * Builds the summary line by line, each line ending in a newline, by appending a field's
     * number followed, where known, by its decoded meaning.
     */
    public String toString()
    {
        StringBuffer out = new StringBuffer();
        out.append("Name: ");
        // StringBuffer.append(char[]) copies every element of crec, so positions never filled
        // appear as zero characters after the name.
        out.append(getCrec());
        out.append("\n");
        out.append("Elevation array is "+getTotrow()+" rows by "+getPcol()+" columns\n");
        out.append("DEM Level: ");
        out.append(getLvl());
        out.append("\n");
        out.append("Elevation pattern: ");
        out.append(getEpat());
        // Only 1 counts as regular; 0, 2 or any other value prints RANDOM.
        if (getEpat()==1) out.append("=REGULAR");
        else              out.append("=RANDOM");
        out.append("\n");
        out.append("Planimetric reference system: ");
        out.append(getGref());
        // Codes 0, 1 and 2 each get a name. Any other code prints the note that geographic is
        // assumed, though the stored value is left as it is.
        if ( getGref()==0 ) out.append("=Geographic");
        else if ( getGref()==1 ) out.append("=UTM");
        else if ( getGref()==2 ) out.append("=State Plane");
        else out.append("=??  Assuming Geographic");
        out.append("\n");
        out.append("Reference system zone: ");
        out.append(getZref());
        out.append("\n");
        out.append("Ground coordinate units: ");
        out.append(getPuni());
        // unitstr keeps the name chosen for puni so that the Easting and Northing lines below can
        // reuse it. Codes outside 0 to 3 print as unknown units. For example, puni 2 gives
        // "=meters" here, and with an xres of 30 the Easting line ends "30.0 meters".
        String unitstr = "unknown units";
        if (getPuni()==0)      unitstr="radians";
        else if (getPuni()==1) unitstr="feet";
        else if (getPuni()==2) unitstr="meters";
        else if (getPuni()==3) unitstr="arc-seconds";
        out.append("="+unitstr);
        out.append("\n");
        out.append("Elevation units: ");
        out.append(getEuni());
        // Only codes 1 and 2 are named; 0 or anything else prints unknown units, and the Elevation
        // resolution line reuses this name.
        String eunitstr = "unknown units";
        if (getEuni()==1)         eunitstr="feet";
        else if (getEuni()==2)    eunitstr="meters";
        out.append("="+eunitstr);
        out.append("\n");
        out.append("Polygon sides: ");
        out.append(getSide());
        out.append("\n");
        out.append("Minimum elevation: ");
        out.append(getMine());
        out.append("\n");
        out.append("Maximum elevation: ");
        out.append(getMaxe());
        out.append("\n");
        out.append("Number of profiles in dem: ");
        out.append(getPcol());
        out.append("\n");
        out.append("Number of rows per profile: ");
        out.append(getProw());
        out.append("\n");
        out.append("Spatial resolution, Easting: ");
        out.append(getXres());
        out.append(" "+unitstr+"\n");
        out.append("Spatial resolution, Northing: ");
        out.append(getYres());
        out.append(" "+unitstr+"\n");
        out.append("Spatial resolution, Elevation: ");
        out.append(getZres());
        out.append(" "+eunitstr+"\n");
        return out.toString();
    }

}
