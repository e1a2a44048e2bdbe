package renrifen.faelles;

import arcommon.StringUtil;
import arcommon.net.LineConnection;

/**
 * Beskriver hvem der logger på netværket (hvilken bruger). Og brugernavn og farve.
 */
public class Bruger {
    private UnikNr erIUnikNr;
    private String navn;
    private int farve;
    private boolean optagerAfsnit;


    /**
     * Opretter et objekt der indkapsler informationer om brugeren. <br> precondition
     *
     * @param brugerNavn = brugernavnet på brugeren <br> precondition: brugerNavn !=
     *                   null. <br> postcondition: true. <br>
     * @param farve      = brugerens farve der repræsenterer et kendetegn som
     *                   brugeren skal genkendes på, hvis brugeren redigerer i
     *                   samarbejde med andre brugere. <br>
     */
    public Bruger(String brugerNavn, int farve) {
        this.navn = brugerNavn;
        this.farve = farve;
        this.optagerAfsnit = false;
        this.erIUnikNr = null;
    }


    /**
     * <p>Modtag navn og farve gennem netværket. Konstruktoren bør først kaldes,
     * efter at klienten har forespurgt om ny bruger.</p> <p><b>Precondition</b>:
     * connection != null</p> <p><b>Postcondition</b>: navn og farve blevet initialiseret</p>
     * <p><b>Udtaple</b>: ubestemt initialisering, hvis strenge fra netværket er
     * forkerte.</p>
     *
     * @param connection er den linieorienterede forbindelse der læses fra. Den skal
     *                   være tilknyttet klienten hvis navn skal initialiseres. <br>
     */
    public Bruger(LineConnection connection) {
        // Reads the name, then the color, in the order sendTilForbindelse writes them after
        // NY_BRUGER.
        this.navn = connection.readLine();
        int modtagetFarve = StringUtil.stringToInt(connection.readLine());
        // The color is an index into both Constant.farver and Constant.farveNavne. A value outside
        // either array falls back to 0, e.g. 7 with five colors becomes 0.
        if (modtagetFarve < 0 || modtagetFarve >= Constant.farver.length
                || modtagetFarve >= Constant.farveNavne.length) {
            modtagetFarve = 0;
        }
        this.farve = modtagetFarve;
    }

    /**
     * Sende brugeren gennem forbindelsen.
     *
     * @param connection forbindelsen som brugerens navn og farve sendes til
     */
    public void sendTilForbindelse(LineConnection connection) {
        connection.sendLine(Constant.NY_BRUGER);
        connection.sendLine(this.navn);
        connection.sendLine("" + this.farve);

    }


    /**
     * Frigiver det afsnit brugeren optager, når brugeren fjernes.
     */
    public void dispose() {
        // Unlike forladAfsnit, this also guards against erIUnikNr being null.
        if ((this.optagerAfsnit) && (this.erIUnikNr != null)) {
            this.erIUnikNr.forladAfsnit();
            this.optagerAfsnit = false;
        }
    }

    /**
     * Bruges til at frigive et afsnit. Denne metode kaldes hvis det senest UnikNr
     * der er optaget ønskes frigivet. Sætter optagerAfsnit til false. <br>
     */
    public void forladAfsnit() {
        if (this.optagerAfsnit) {
            this.erIUnikNr.forladAfsnit();
            this.optagerAfsnit = false;
        }
    }

    /**
     * Optager et nyt UnikNr. Det gamle UnikNr bliver frigivet.
     * <br>
     *
     * @param hvor peger på enten det nuværende gamle UnikNr eller et nyt UnikNr.
     *             <br> precondition: hvor != null. <br> postcondition:
     *             optagerAfsnit == true. <br>
     */
    public void optagAfsnit(UnikNr hvor) {

        // Compares by identity. Re-occupying the paragraph already held does nothing and does not
        // release it.
        if (this.erIUnikNr == hvor) {
            if (this.optagerAfsnit) {
                return;
            }
        }
        // The previously held paragraph is released before the new one is recorded, so a user
        // holds at most one.
        if (this.optagerAfsnit) {
            this.erIUnikNr.forladAfsnit();
        }
        // This only records the paragraph. It does not call hvor.optagHvisFri, so the caller must
        // already have occupied it.
        this.erIUnikNr = hvor;
        this.optagerAfsnit = true;

    }

    /**
     * Læs brugerens navn. <br>
     *
     * @return navn på brugeren. <br> postcondition: true. <br>
     */
    public String getNavn() {
        return this.navn;
    }

    /**
     * Læs brugerens farve. <br>
     *
     * @return brugerens farve. <br>
     */
    public int getFarve() {
        return this.farve;
    }

    /**
     * Spørg om brugeren optager et UnikNr.
     *
     * @return true hvis brugeren optager et afsnit, ellers false. <br>
     */
    public boolean getOptagerAfsnit() {
        return this.optagerAfsnit;
    }

    /**
     * @return Returnere det UnikNr som brugeren er i.
     */
    public UnikNr getErIUnikNr() {
        return this.erIUnikNr;
    }


    public String toString() {
        // farve indexes farveNavne directly, so it must lie within 0..farveNavne.length-1 here.
        return ("\"" + this.navn + "\", " + "(" + Constant.farveNavne[this.farve]
                + (this.optagerAfsnit ? ") Optager afsnit"
                                      : ") Optager ikke et afsnit") + ", Er i "
                + this.erIUnikNr);
    }
}
