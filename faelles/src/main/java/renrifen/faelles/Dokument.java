package renrifen.faelles;

import arcommon.FileUtil;
import arcommon.StringUtil;
import arcommon.net.LineConnection;
import arcommon.net.LineConnectionDisconnectException;
import arcommon.net.LineConnectionThread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * <p>Model klassen til RenriFen modellen. <br> Al
 * kommunikation med Dokumentet bør foregå ved hjælp af UnikNr. Dog findes der også en række metoder der er udstyret
 * med <code>AfsnitsNr</code> </p> <p> Dokument indeholder følgende primære egenskaber: <br>
 * <li> 1     Den indeholder en LinkedList med afsnit. <br> <li> 2     Den kender
 * til et filnavn hvor den skrives til og læses fra. <br> <li> 3     Den kontrollere hvorvidt en ændring er sket.
 * Brugeren skal informeres gennem <code>isChanged()</code> metoden. <br> </p>
 */
public class Dokument {
    /**
     * Den kodning der bliver benyttet når dokumentet læses fra og skrives til en fil.
     */
    public static final String ENCODING = "UTF-8";
    /**
     * Liste med alle afsnittene i dokumentet.
     */
    private LinkedList<UnikNr> unikNrListe = new LinkedList<UnikNr>();
    /**
     * Det næste unikke nummer der gives til et nyt afsnit. Opdateres ved kald af metoden opretNytAfsnit
     */
    private int foersteFriUnikkeNr = 0;

    /**
     * Null means no file is attached. gem() passes this value to FileUtil as it is.
     */
    private String filnavn;

    /**
     * Set by every add, delete or text change. Cleared only by clearChanged, which the
     * file-reading constructor calls after loading.
     */
    private boolean changed;

    /**
     * Objekter af typen SpaerAfsnit bliver kun brugt til returnkoder fra spaerAfsnit-metoden.
     */
    public enum SpaerAfsnit
    {
        FORSVUNDET, OPTAGET, GIV_TOKEN
    }


    /**
     * Opretter et tomt dokument uden tilknyttet fil. <br>
     */
    public Dokument() {
        this(null, false);
    }


    /**
     * Opretter et (evt.) tomt dokument og læser sig ind fra en fil.
     *
     * @param filnavn Er den fil hvorfra dokumentet læses og skrives. ("gemmes"). Hvis den er null, oprettes et tomt
     *                dokument. <br>
     *
     * @param opretHvisMangler Hvis denne er <code>true</code> og filen <b>ikke</b> eksisterer vil objektet stadigvæk
     * blive oprettet med et tomt afsnit. Hvis denne er <code>false</code> vil der kastes en <code>RuntimeException</code>. <br>
     */
    public Dokument(String filnavn, boolean opretHvisMangler) {
        this.filnavn = filnavn;
        // With no file name the document stays empty: no paragraphs, and changed is false.
        if (this.filnavn == null) return;

        if (FileUtil.exists(this.filnavn) == false) {
            if (opretHvisMangler) {
                // A missing file gives one empty paragraph numbered 0. This path returns before
                // clearChanged, so the new document reports changed.
                UnikNr nyt = this.opretNytAfsnit("");
                this.unikNrListe.add(nyt);
                return;
            } else {
                throw new RuntimeException("File \"" + this.filnavn + "\" is missing");
            }
        }


        // Each line of the file becomes one paragraph, numbered 0, 1, 2 in file order.
        for (String linje : FileUtil.readLinesInFile(this.filnavn, ENCODING)) {
            UnikNr nyt = this.opretNytAfsnit(linje);
            this.unikNrListe.add(nyt);
        }
        // opretNytAfsnit marks the document changed for every line, so the flag is reset once
        // loading is done.
        clearChanged();

    }

    /**
     * Skriver dokumentet tilbage til samme fil. <br> pre: true. <br> post: true. <br>
     */
    public void gem() {
        gem(this.filnavn);
    }

    /**
     * Saves the document to a different file.
     *
     * @param fil . pre: fil != null. <br>
     */
    public void gem(String fil) {
        ArrayList<String> list = new ArrayList<String>();
        // Writes one line per paragraph in list order, the inverse of the reading constructor.
        // Unique numbers are not stored, so the next load numbers the paragraphs from 0 again.
        for (UnikNr unikNr : this.unikNrListe) {
            list.add(unikNr.hentAfsnit());
        }
        FileUtil.writeLinesToFile(fil, list, false, ENCODING);

    }


    /**
     * Søger efter afsnittet med det givne unikke nummer. <br> pre: True. <br>
     *
     * @param unikNr . <br> post: True. <br>
     *
     * @return Det tilhørende UnikNr, eller null hvis denne ikke eksisterer. <br>
     */
    public UnikNr soegUnikNr(int unikNr) {
        // Linear scan. Numbers are unique within the list, so the first match is the only one.
        for (UnikNr nr : this.unikNrListe) {
            if (nr.hentUnikNr() == unikNr) {
                return nr;
            }
        }
        return null;
    }

    /**
     * Opretter et nyt afsnit med det næste frie unikke nummer. Afsnittet indsættes ikke i listen. <br>
     *
     * @param nyttAfsnit er teksten på det nye afsnit. <br> pre: nyttAfsnit != null. <br>
     *
     * @return det nye UnikNr. <br>
     */
    private UnikNr opretNytAfsnit(String nyttAfsnit) {
        // Post-increment: the paragraph gets the current value and the counter moves on, e.g. 3 is
        // handed out and 4 is next. This object never reuses a number, even after deletion.
        UnikNr nr = new UnikNr(this.foersteFriUnikkeNr++);
        nr.opdaterAfsnit(nyttAfsnit);
        markAsChanged();
        return nr;
    }



    /**
     * Indsætter et nyt afsnit efter et peget på afsnit. <br>
     *
     * @param efter . <br> pre: efter != null. <br>
     *
     * @param nyt er det nye indhold på afsnittet efter <code>efter</code> . pre: nyt != null. <br>
     */
    private void indsaetEfterAfsnit(UnikNr efter, String nyt) {
        if (efter != null) {
            UnikNr nyUnikNr = opretNytAfsnit(nyt);
            // Throws RuntimeException if efter is not in the list.
            int afsnitsNr = convUnikNrTilAfsnitsNr(efter);
            // Index afsnitsNr + 1 may equal the list size; LinkedList.add accepts that and appends
            // after the last paragraph.
            this.unikNrListe.add(afsnitsNr + 1, nyUnikNr);
            markAsChanged();
        }
    }

    /**
     * Hvis det efter-følgende afsnit ikke er optaget, så join dem sammen. <br>
     *
     * @param unikNr er unik nr på det afsnit der skal joines med det efter-følgende afsnit. <br>
     *
     * @return true hvis joinet lykkedes, false hvis det ikke var muligt. <br>
     */
    public boolean joinAfsnit(int unikNr) {
        UnikNr nr = this.soegUnikNr(unikNr);
        return this.joinAfsnit(nr);
    }

    /**
     * Hvis hverken dette eller det efter-følgende afsnit er optaget, så join dem sammen. <br>
     *
     * @param nr er det afsnit der skal joines med det efter-følgende afsnit. <br>
     *
     * @return true hvis joinet lykkedes, false hvis det ikke var muligt. <br>
     */
    public boolean joinAfsnit(UnikNr nr) {
        if (nr != null) {
            // Throws RuntimeException if nr is not in this document.
            int afsnitsNr = this.convUnikNrTilAfsnitsNr(nr);

            //Der findes slet ikke noget efter dette afsnit
            if ((afsnitsNr + 1) >= this.unikNrListe.size() ) {
                return false;
            }

            UnikNr efter = this.unikNrListe.get(afsnitsNr + 1);
            // Both paragraphs must be free.
            if (efter != null && !efter.erOptaget() && !nr.erOptaget()) {
                // Both texts are read before efter is removed. They are concatenated without a
                // separator, e.g. "ab" and "cd" give "abcd" under nr's number, and efter's number
                // no longer exists.
                String tekst = nr.hentAfsnit();
                String andenTekst = efter.hentAfsnit();
                this.sletAfsnit(efter);
                nr.opdaterAfsnit(tekst + andenTekst);
                markAsChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * Split et afsnit ved et linjeskift. <br>
     *
     * @param unikNr er det afsnit der skal splittes. <br> post: true. <br>
     *
     * @param charPos er tegnpositionen i afsnittet hvor der skal laves et linjeskift. <br> post:
     * true. <br>
     */
    public void splitAfsnit(int unikNr, int charPos) {
        UnikNr nr = soegUnikNr(unikNr);
        if (nr != null) {
            splitAfsnit(nr, charPos);
        }
    }


    /**
     * Split et afsnit ved et linjeskift. <br>
     *
     * @param nr er det afsnit der skal splittes. <br> pre: nr != null. <br> post: true. <br>
     *
     * @param tegnPos er tegnpositionen i afsnittet hvor der skal laves et linjeskift. <br>
     * post: true. <br>
     */
    public void splitAfsnit(UnikNr nr, int tegnPos) {
        String afsnit = nr.hentAfsnit();
        String nyAfsnit;
        // A negative position is treated as 0. That moves the whole text into the new paragraph
        // and leaves this one empty.
        if (tegnPos < 0) {
            tegnPos = 0;
        }
        // Example: "abcdef" split at 4 keeps "abcd" and inserts "ef" after it. A position at or
        // past the end leaves the text unchanged and inserts an empty paragraph.
        if (tegnPos < afsnit.length()) {
            nyAfsnit = afsnit.substring(tegnPos);
            nr.opdaterAfsnit(afsnit.substring(0, tegnPos));
        } else {
            nyAfsnit = "";
        }
        this.indsaetEfterAfsnit(nr, nyAfsnit);
    }



    /**
     * Slet et afsnit der eksisterer. <br>
     *
     * @param nr skal repræsentere et eksisterende UnikNr i unikNrListen. Hvis dette er tilfældet, slettes det
     * tilhøende afsnit. <br>
     */
    private void sletAfsnit(UnikNr nr) {
        markAsChanged();
        // UnikNr does not override equals, so remove matches by identity. A paragraph not in the
        // list leaves the list unchanged, but the document is still marked changed.
        this.unikNrListe.remove(nr);
    }


    /**
     * Opdaterer afsnittet. <br> <b>Afsnittet bør være optaget</b>, før denne metode må kaldes. <br>
     *
     * @param unikNr . <br> pre: unikNr er i unikeNrListen. <br> post: afsnit af nuværende objekt bliver
     * ændret. <br>
     *
     * @param nyttAfsnit Er det nye afsnit. * <br> pre: nyttAfsnit != null. <br> post: nuværende afsnit bliver ændret,
     * til hvad der står i nyttAfsnit. <br>
     */
    public void opdaterAfsnit(int unikNr, String nyttAfsnit) {
        opdaterAfsnit(soegUnikNr(unikNr), nyttAfsnit);
    }

    /**
     * Opdaterer afsnittet. <br> <b>Afsnittet bør være optaget</b>, før denne metode må kaldes. <br>
     *
     * @param nr . <br> pre: nr er en unik nr i unikNrListen. <br> post: afsnit af nuværende objekt bliver
     * ændret. <br>
     *
     * @param nyttAfsnit Er det nye afsnit. * <br> pre: nyttAfsnit != null. <br> post: nuværende afsnit
     * bliver ændret, til hvad der står i nyttAfsnit. <br>
     */
    public void opdaterAfsnit(UnikNr nr, String nyttAfsnit) {
        if (nr != null) {
            // No occupation check is made here. A null nr, e.g. an unknown number from the int
            // overload, is ignored without marking the document changed.
            nr.opdaterAfsnit(nyttAfsnit);
            markAsChanged();
        }
    }


    /**
     * Henter den tekst der er i afsnittet nr <code>unikNr</code>. <br>
     *
     * @param unikNr . <br> pre: unikNr er en unik nr i unikNrListen. <br> post: afsnit af nuværende objekt bliver
     * returneret som en streng. <br>
     *
     * @return indholdet af det afsnit der identificeres af unikNr. Hvis dette ikke findes returnerers null.
     */
    public String hentAfsnitMedUnikNr(int unikNr)
    {
        return hentAfsnitMedUnikNr(this.soegUnikNr(unikNr));
    }

    /**
     * Henter den tekst der er i afsnittet <code>nr</code>. <br>
     *
     * @param nr . <br> pre: nr er et UnikNr af unikNrListen. <br> post: afsnit af nuværende objekt bliver
     * returneret som en streng. <br>
     *
     * @return indholdet af afsnittet. Hvis nr er null returneres null.
     */
    public String hentAfsnitMedUnikNr(UnikNr nr)
    {
        if (nr != null)
        {
            return nr.hentAfsnit();
        }
        else
        {
            return null;
        }
    }

    /**
     * Henter afsnittet med nummeret <code>afsnitsNr</code>. <br>
     *
     * @param afsnitsNr afsnittets placering i dokumentet. <br>
     *
     * @return indholdet af afsnittet på placeringen afsnitsNr
     */
    public String hentAfsnitMedAfsnits(int afsnitsNr) {
        UnikNr nr = this.convAfsnitsNrTilUnikNr(afsnitsNr);
        if (nr != null)
        {
            return nr.hentAfsnit();
        }
        else
        {
            return null;
        }

    }





    /**
     * Sende dokumentet til forbindelsen.
     */
    public void sendDokumentTilForbindelse(LineConnection connection)
    {
        for (UnikNr unikNr : this.unikNrListe)
        {
            // Wire format: one number line and one text line per paragraph, then "-1", then the
            // next free number. E.g. paragraphs 0 "a" and 3 "b" with counter 4 send "0", "a", "3",
            // "b", "-1", "4". Numbers start at 0, so -1 never clashes with a real number. Each
            // text must be a single line, or the reader loses step.
            connection.sendLine(""+unikNr.hentUnikNr());
            connection.sendLine(unikNr.hentAfsnit());
        }
        //Afslutter listen
        connection.sendLine("-1");
        connection.sendLine(""+this.foersteFriUnikkeNr);

    }

    /**
     * Hente alle unikNr og afsnit fra forbindelsen.
     */
    public void hentDokumentFraForbindelse(LineConnectionThread thread) throws LineConnectionDisconnectException
    {
        // Replaces the whole list. Every received paragraph starts free, since occupation is not
        // part of the format, and changed is not touched.
        this.unikNrListe.clear();

        while(true)
        {
            int unikNrTal = StringUtil.stringToInt(thread.readLine());
            if (unikNrTal == -1)
                break;

            String tekst = thread.readLine();

            UnikNr nr = new UnikNr(unikNrTal);
            nr.opdaterAfsnit(tekst);
            this.unikNrListe.add(nr);
        }

        // Taking over the sender's counter keeps numbers created here from colliding with received
        // ones.
        this.foersteFriUnikkeNr = StringUtil.stringToInt(thread.readLine());
    }


    /**
     * Konvertere fra AfsnitsNr til UnikNr. <br>
     *
     * @param afsnitsNr nummeret på det afsnit man ønsker peger på. <br> pre: afsnitsNr >= 0. <br>
     *
     * @return det UnikNr-objekt der står på placeringen afsnitsNr. <br> post: true. <br>
     */
    public UnikNr convAfsnitsNrTilUnikNr(int afsnitsNr)
    {
        // LinkedList.get throws IndexOutOfBoundsException for an index outside 0..size-1 rather
        // than returning null.
        return  this.unikNrListe.get(afsnitsNr);
    }

    /**
     * Konvertere fra UnikNr til AfsnitsNr. <br>
     *
     * @param unikNr er et nummer på det afsnit man ønsker at konvertere til et afsnitsnr. <br>
     *
     * @return afsnitsNummet <br> post: true. <br>
     *
     * @throws RuntimeException hvis det ikke er muligt at finde UnikNr. <br>
     */
    public int convUnikNrTilAfsnitsNr(int unikNr)
    {
        return this.convUnikNrTilAfsnitsNr(this.soegUnikNr(unikNr));
    }

    /**
     * Konvertere fra unikNr til afsnitsNr. <br>
     *
     * @param nr er det afsnit man ønsker at konvertere. <br>
     *
     * @return afsnittets placering i dokumentet. <br>
     *
     * @throws RuntimeException hvis afsnittet ikke findes i dokumentet. <br>
     */
    public int convUnikNrTilAfsnitsNr(UnikNr nr) {
        int afsnitsNr = 0;
        for (UnikNr nr1 : this.unikNrListe) {
            // Compares by identity, so only the exact object stored in the list is found.
            if (nr1 == nr) {
                return afsnitsNr;
            }
            afsnitsNr += 1;
        }

        throw new RuntimeException("Intern fejl");
    }

    /**
     * Forsøger at optage afsnittet med det givne unikke nummer. <br>
     *
     * @param unikNr afsnittets unikke nummer. <br>
     *
     * @return GIV_TOKEN hvis afsnittet blev optaget, OPTAGET hvis det allerede var optaget, og FORSVUNDET hvis
     * afsnittet ikke findes. <br>
     */
    public SpaerAfsnit spaerAfsnit(int unikNr) {
        UnikNr nr = this.soegUnikNr(unikNr);
        if (nr != null) {
            // The check and the occupation happen in one call to optagHvisFri, so only one caller
            // gets GIV_TOKEN until the paragraph is released.
            if (nr.optagHvisFri()) {
                return SpaerAfsnit.GIV_TOKEN;
            }
            return SpaerAfsnit.OPTAGET;
        }
        return SpaerAfsnit.FORSVUNDET;
    }


    /**
     * Angiver om indholdet på dokumentet har ændret sig. Dette sker som følge af ændring af afsnit. <br>
     *
     * @return Om modellen er ændret. <br>
     */
    public boolean isChanged() {
        return this.changed;
    }

    /**
     * Nulstiller indikatoren for ændring. <br> Dette sker ved indlæsning af fil.
     */
    public void clearChanged() {
        this.changed = false;
    }

    /**
     * Indikerer at indholdet har ændret sig. <br> Dette sker normalt ved at tilføje/slette/ændre afsnit.
     */
    public void markAsChanged() {
        this.changed = true;
    }





    public String toString() {
        String resultat = "";
        Iterator<UnikNr> iterator = this.unikNrListe.iterator();
        while (iterator.hasNext()) {
            UnikNr nr = iterator.next();
            // Paragraphs are joined by "\n" with no trailing newline, e.g. "a" and "b" give
            // "a\nb".
            resultat += nr.hentAfsnit();
            if (iterator.hasNext()) {
                resultat += "\n";
            }
        }
        return resultat;
    }
}
