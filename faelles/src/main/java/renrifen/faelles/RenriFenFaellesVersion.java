package renrifen.faelles;

/**
 * <p>Den fælles version for host/klient.</p>
 */
public class RenriFenFaellesVersion {
    /**
     * Version string and build number shared by host and client code.
     */
    public static final String VERSION = "2.0.4";
    public static final int BUILD = 285;


}
