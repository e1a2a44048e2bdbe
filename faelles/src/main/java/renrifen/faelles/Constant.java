package renrifen.faelles;

import java.awt.Color;

/**
 * Knytter returnkoder, portnr og forskellige andre parametre til navne.
 */
public class Constant {

    public final static int PORT_NR = 4242;

    /**
     * Farverne, der bliver tildelt brugere.
     * farver and farveNavne are parallel: index i of one names index i of the other. Bruger
     * accepts only colors below both lengths, so the two arrays must stay the same length and
     * order.
     */
    public final static Color[] farver = new Color[]{Color.GREEN, Color.BLUE,
                                                   Color.GRAY, Color.RED,
                                                   Color.CYAN};
    /**
     * Navne på farverne.
     */
    public final static String[] farveNavne = {"Grøn", "Blå", "Grå", "Rød", "Cyan", };

    /**
     * Host har forespurgt om afsnittet var frit.
     */
    public final static String FORESPOERSELS_SVAR = "forespoerselsSvar";
    /**
     * Host har optaget et afsnit.
     */
    public final static String GIV_TOKEN = "givToken";

    /**
     * Afsnittet er optaget
     */
    public final static String OPTAGET = "optaget";

    /**
     * Afsnittet er forsvundet/eksisterer ikke.
     */
    public final static String FORSVUNDET = "forsvundet";

    /**
     * Et afsnit blev joinet med et andet
     */
    public final static String JOIN_LOEKKES = "joinLoekkes";

    /**
     * Et afsnit kunne ikke joines med et andet
     */
    public final static String JOIN_FEJLEDE = "joinFejlede";

    /**
     * Et afsnit blev splittet.
     */
    public final static String SPLIT_LOEKKES = "splitLoekkes";

    /**
     * Et afsnit kunne ikke splittes.
     */
    public final static String SPLIT_FEJLEDE = "splitFejlede";

    /**
     * Afbryder forbindelsen til serveren
     */
    public final static String QUIT = "quit";

    /**
     * Host har fået en ny bruger gennem netværket
     */
    public final static String NY_BRUGER = "nyBruger";

    /**
     * Slette en bruger i host pr. nummer.
     */
    public final static String SLET_BRUGER = "sletBruger";

    /**
     * Der findes en ny version af afsnittet.
     */
    public final static String NY_VERTION_AF_AFSNIT = "nyVersion";

    /**
     * En bruger optager ikke længere et afsnit. Afsnittet kan omredigeres af andre
     * brugere.
     */
    public final static String BRUGER_LAASER_IKKE_AFSNIT = "frit";

    /**
     * En bruger optager et afsnit.
     */
    public final static String BRUGER_OPTAGER_AFSNIT =  "bruger optager afsnit";

    /**
     * Join et afsnit med det næste afsnit.
     */
    public final static String JOIN_AFSNIT_MED_NAESTE = "joinAfsnit";

    /**
     * Split et afsnit i flere dele.
     */
    public final static String SPLIT_AFSNIT = "splitAfsnit";

    /**
     * Slet afsnittet.
     */
    public final static String SLET_AFSNIT = "sletAfsnit";

    /**
     * En bruger har indsat et nyt afsnit efter et afsnit.
     */
    public final static String INDSAET_AFSNIT_EFTER =  "indsaetAfsnitEfter";

    /**
     * Host beder om tokenet for et givet afsnit
     */
    public final static String BE_OM_TOKEN = "beOmToken";

    /**
     * Der findes en ny version.
     */
    public final static String NY_VERTION = "nyVersion";

    /**
     * Host afleverer tokenet for et afsnit.
     */
    public final static String AFLEVERE_TOKEN = "aflevereToken";

    /*
     * Strenge der sendes fra klient til server.
     */

    /**
     * Join et afsnit med det næste afsnit.
     */
    public final static String CTS_JOIN_AFSNIT_MED_NAESTE = "joinAfsnit";
    /**
     * Same wire value as SPLIT_AFSNIT, just as CTS_JOIN_AFSNIT_MED_NAESTE equals
     * JOIN_AFSNIT_MED_NAESTE, so a receiver cannot tell the two of a pair apart. NY_VERTION and
     * NY_VERTION_AF_AFSNIT likewise share "nyVersion".
     */
    public final static String CTS_SPLIT_AFSNIT = "splitAfsnit";
    /**
     * Unlike the two above, this value differs from QUIT, so the two quit strings are distinct
     * lines.
     */
    public final static String CTS_QUIT = "ctsQuit";


}
