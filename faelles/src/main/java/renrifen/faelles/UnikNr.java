package renrifen.faelles;

/**
 * Forbinder et unikt nummer med et afsnit i dokumentet.
 */
public class UnikNr {

    /**
     * Each number owns its own paragraph object, created free with null text.
     */
    private Afsnit afsnit = new Afsnit();
    private int unikNr;


    /**
     * Opretter et nyt unikt nummer med et tilknyttet tomt afsnit.
     */
    public UnikNr(int unikNummer) {
        // The number is fixed at construction. Dokument.soegUnikNr finds paragraphs by this value.
        this.unikNr = unikNummer;
    }

    /**
     * Opdaterer nuværende afsnit med nytAfsnit.
     */
    void opdaterAfsnit(String nytAfsnit) {
        // Package-private, so only classes in renrifen.faelles can change the text.
        this.afsnit.opdaterIndhold(nytAfsnit);

    }

    /**
     * Returnere nuværende afsnits tekst.
     */
    public String hentAfsnit() {
        return this.afsnit.hentIndhold();
    }

    public int hentUnikNr(){
        return this.unikNr;
    }


    /**
     * Spørg hvorvidt afsnittet er optaget.
     *
     * @return true hvis afsnittet er optaget, ellers false.
     */
    public boolean erOptaget() {
        return this.afsnit.erOptaget();
    }

    /**
     * Frigiv afsnittet.
     */
    public void forladAfsnit() {
        this.afsnit.forladAfsnit();

    }

    /**
     * Optage dette afsnit, hvis det er frit.
     *
     * @return true hvis afsnittet blev optaget, false hvis det allerede var optaget.
     */
    public boolean optagHvisFri() {
        return this.afsnit.optagHvisFri();
    }

    public String toString(){
        return this.afsnit+" (Unik nr: "+unikNr+")";
    }


}
