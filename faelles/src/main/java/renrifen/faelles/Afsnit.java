package renrifen.faelles;

/**
 * <p>Beskriver et objekt der indeholder et vist afsnit af den tekst der editeres, og
 * hvorvidt afsnittet er optaget af en bruger.</p> <p>Hvis afsnittet **ikke** er
 * optaget, kan en bruger overtage afsnittet.</p>
 */
public class Afsnit {
    /**
     * Starts free. Only optagHvisFri sets this to true, and only forladAfsnit sets it back to
     * false.
     */
    private boolean optaget = false;
    /**
     * Stays null until opdaterIndhold is called, so hentIndhold and toString can see null.
     */
    private String tekst = null;

    /**
     * Eneste metode til at sætte status på afsnittet. <br> Forsøger at "optage"
     * afsnittet. <br> Hvis afsnittet er frit, vil det være optaget hernæst, og true
     * bliver returneret. <br> Hvis afsnittet allerede er optaget, returneres false. <br>
     *
     * @return true hvis man lykkedes med at optage afsnittet. Hvis det ikke var
     *         muligt at optage afsnittet, returneres false. <br> pre: True. <br>
     */
    public boolean optagHvisFri() {
        // The check and the set happen in one call. While the paragraph is free, only the first of
        // repeated calls gets true.
        if (!optaget) {
            optaget = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forlader et afsnit og frilæg det. forladAfsnit sætter optaget til false.
     */
    public void forladAfsnit() {
        // Releases the paragraph whoever occupied it. Calling this on a free paragraph changes
        // nothing.
        optaget = false;
    }

    /**
     * Opdatere afsnittets indhold. <br>
     *
     * @param nytAfsnit er det nye indhold, der sættes på afsnittet. <br> pre:
     *                  true. <br> post: true. <br>
     */
    public void opdaterIndhold(String nytAfsnit) {
        this.tekst = nytAfsnit;
    }

    /**
     * Hente afsnittets indhold. <br>
     *
     * @return afsnittets indhold. <br> pre: true. <br> post: true. <br>
     */
    public String hentIndhold() {
        return tekst;
    }

    /**
     * Undersøge hvorvidt afsnittet er optaget. <br> pre: true. <br> post: true. <br>
     *
     * @return true hvis afsnittet er optaget, og false hvis afsnittet er frit. <br>
     */
    public boolean erOptaget() {
        return optaget;
    }

    @Override
    public String toString() {
        return "\"" + tekst + "\" (Optaget: " + optaget + ")";
    }
}
