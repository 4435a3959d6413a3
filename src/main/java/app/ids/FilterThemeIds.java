/*
 * Each field is a compile-time int constant, so Java copies its value into every class that reads
 * it. When the underlying ids change, those readers must be recompiled, or they keep the old
 * numbers. The blank-line blocks only group the declarations and change nothing at run time.
 */
package app.ids;

/**
 * Resource ids of the bundled filter resources.
 */
public final class FilterThemeIds {

    /**
     * The names are only handles, and declaration order does not follow value order. For example,
     * bw10 is declared after bw9 but holds a smaller number than bw2.
     */
    public static final int basic = 2131886083;
    public static final int basicgreen = 2131886084;
    public static final int basicwarm = 2131886085;
    public static final int hdrsimple = 2131886129;

    public static final int bluehdr = 2131886086;
    public static final int bluehdr2 = 2131886087;
    public static final int darkhdr = 2131886119;
    public static final int depblue = 2131886122;

    public static final int pink = 2131886146;
    public static final int pink2 = 2131886147;
    public static final int us1 = 2131886154;
    public static final int us2 = 2131886155;

    public static final int cp0 = 2131886117;
    public static final int cmylmz = 2131886114;
    public static final int cfr = 2131886113;
    public static final int cporiginal = 2131886118;
    public static final int bw = 2131886088;
    public static final int bw2 = 2131886090;
    public static final int bw3 = 2131886091;
    public static final int bw4 = 2131886092;
    public static final int bw5 = 2131886093;
    public static final int bw6 = 2131886094;
    public static final int bw8 = 2131886095;
    public static final int bw9 = 2131886096;
    public static final int bw10 = 2131886089;
    public static final int acaip = 2131886080;
    public static final int cartt = 2131886112;

    public static final int deneysel = 2131886121;
    public static final int dx = 2131886123;
    public static final int elegant = 2131886124;
    public static final int gangam = 2131886127;

    public static final int greenx = 2131886128;
    public static final int hhdrx = 2131886130;
    public static final int interest = 2131886131;
    public static final int nostalgic = 2131886135;

    public static final int old1 = 2131886136;
    public static final int old2 = 2131886137;
    public static final int old3 = 2131886138;
    public static final int old4 = 2131886139;

    public static final int old5 = 2131886140;
    public static final int paint = 2131886144;
    public static final int painty = 2131886145;
    public static final int retro1 = 2131886148;

    public static final int retro4 = 2131886149;
    public static final int retrosepia = 2131886150;
    public static final int retrox = 2131886151;
    public static final int vignette = 2131886156;

    /**
     * The same holds here: autumn is declared last, yet its value is smaller than every value
     * above except acaip.
     */
    public static final int weirdo = 2131886157;
    public static final int autumn = 2131886082;
}
