package renrifen.faelles;

import java.util.ArrayList;

/**
 * <p>Model klassen til RenriFen. Indeholder dokumentet og brugerne.</p>
 *
 */
public class RenriFenModel {


    private ArrayList<Bruger> brugere;
    /**
     * Dokumentet der redigeres.
     */
    private Dokument dokument;

    /**
     * <p>Opretter en model med et tomt dokument uden tilknyttet fil.</p>
     */
    public RenriFenModel() {
        this(null, false);
    }


    /**
     * <p>Opretter et (evt.) tomt dokument og læser sig ind fra en fil.</p> <p> <b>Udtaple:</b>
     * RuntimeException hvis filen ikke blev fundet og opretHvisMangler er false.</p>
     *
     * @param filnavn Er den fil hvorfra dokumentet læses og skrives. ("gemmes").
     * @param opretHvisMangler Hvis denne er <code>true</code> og filen <b>ikke</b> eksisterer vil objektet stadigvæk blive oprettet. Hvis
     *                         denne er <code>false</code> vil der kastes en <code>RuntimeException</code>.
     */
    public RenriFenModel(String filnavn, boolean opretHvisMangler){
        this.dokument = new Dokument(filnavn, opretHvisMangler);
        this.brugere = new ArrayList<Bruger>();
    }


    public void dipose(){
        // Always removes index 0 until the list is empty. Each removal calls dispose, so every
        // held paragraph is released.
        while(this.brugere.size() > 0) {
            this.sletBruger(0);
        }
    }

    /**
     * Matches by identity. A user not in the list throws RuntimeException.
     */
    public int soegBruger(Bruger bruger){
        for (int i = 0; i < this.brugere.size(); i++)
            if (this.brugere.get(i) == bruger)
                return i;
        throw new RuntimeException("Intern fejl");
    }

    public void sletBruger(int syndebuk){
        // An index outside the list throws from ArrayList.get.
        Bruger forkastet = this.brugere.get(syndebuk);
        if (forkastet != null)
            this.sletBruger(forkastet);
    }

    public void sletBruger(Bruger offer){
        // Bruger does not override equals, so removal is by identity. dispose runs even if the
        // user was not in the list.
        this.brugere.remove(offer);
        offer.dispose();
    }

    /**
     * Returnere referencen til dokumentet.
     */
    public Dokument getDokument() {
        return this.dokument;
    }

    public ArrayList<Bruger> getBrugere(){
        // Returns the live list, so changes made through it affect the model.
        return this.brugere;
    }


}
