package model.tools;

import java.util.Vector;

public abstract class StringOperation 
{
  // Constantes permettant de borner la recherche des caractères accentués
  private final static int MIN = 192; // 'À' Majuscule
  /**
   * Together with MIN this keeps carVal - MIN within 0 to 63, so the last table entry is never
   * reached.
   */
  private final static int MAX = 255; // 'ÿ' Minuscule

  // Initalisation de la table de sorties
  // Le premier caractère ('À') a la position 0 dans le tableau.
  private final static Vector map = initMap ();

  /**
   * Position in this list is the lookup key: entry i replaces the character with code MIN + i.
   * Adding or removing one entry shifts every character after it, so the 64 entries for 192 to 255
   * must stay in code order.
   */
  private static Vector initMap ()
  {
    Vector Result = new Vector ();
    String car=null;

    // Lettre A
    car = new String ("A");
    Result.add (car);           //  192   À
    Result.add (car);         //  193   Á
    Result.add (car);           //  194   Â
    Result.add (car);           //  195   Ã
    Result.add (car);           //  196   Ä
    Result.add (car);           //  197   Å

    // Lettre AE
    car = new String ("AE");
    Result.add (car);         //  198   Æ

    // Lettre C
    car = new String ("C");
    Result.add (car);         //  199   Ç

    // Lettre E
    car = new String ("E");
    Result.add (car);           //  200   È
    Result.add (car);         //  201   É
    Result.add (car);           //  202   Ê
    Result.add (car);           //  203   Ë

    // Lettre I
    car = new String ("I");
    Result.add (car);           //  204   Ì
    Result.add (car);         //  205   Í
    Result.add (car);           //  206   Î
    Result.add (car);           //  207   Ï

    // Lettre D
    car = new String ("D");
    Result.add (car);           //  208   Ð

    // Lettre N
    car = new String ("N");
    Result.add (car);         //  209   Ñ

    // Lettre O
    car = new String ("O");
    Result.add (car);           //  210   Ò
    Result.add (car);         //  211   Ó
    Result.add (car);           //  212   Ô
    Result.add (car);         //  213   Õ
    Result.add (car);           //  214   Ö

    // Lettre *
    car = new String ("*");
    Result.add (car);           //  215   ×

    // Lettre 0
    car = new String ("0");
    Result.add (car);           //  216   Ø

    // Lettre U
    car = new String ("U");
    Result.add (car);           //  217   Ù
    Result.add (car);         //  218   Ú
    Result.add (car);           //  219   Û
    Result.add (car);           //  220   Ü

    // Lettre Y
    car = new String ("Y");
    Result.add (car);         //  221   Ý

    // Lettre Þ
    car = new String ("Þ");
    Result.add (car);           //  222   Þ

    // Lettre B
    car = new String ("B");
    Result.add (car);           //  223   ß

    // Lettre a
    car = new String ("a");
    Result.add (car);           //  224   à
    Result.add (car);         //  225   á
    Result.add (car);           //  226   â
    Result.add (car);           //  227   ã
    Result.add (car);           //  228   ä
    Result.add (car);           //  229   å

    // Lettre ae
    car = new String ("ae");
    Result.add (car);          //  230   æ

    // Lettre c
    car = new String ("c");
    Result.add (car);         //  231   ç

    // Lettre e
    car = new String ("e");
    Result.add (car);           //  232   è
    Result.add (car);         //  233   é
    Result.add (car);           //  234   ê
    Result.add (car);           //  235   ë

    // Lettre i
    car = new String ("i");
    Result.add (car);           //  236   ì
    Result.add (car);         //  237   í
    Result.add (car);           //  238   î
    Result.add (car);           //  239   ï

    // Lettre d
    car = new String ("d");
    Result.add (car);          //  240   ð

    // Lettre n
    car = new String ("n");
    Result.add (car);           //  241   ñ

    // Lettre o
    car = new String ("o");
    Result.add (car);           //  242   ò
    Result.add (car);         //  243   ó
    Result.add (car);           //  244   ô
    Result.add (car);         //  245   õ
    Result.add (car);           //  246   ö

    // Lettre /
    car = new String ("/");
    Result.add (car);           //  247   ÷

    // Lettre 0
    car = new String ("0");
    Result.add (car);           //  248   ø

    // Lettre u
    car = new String ("u");
    Result.add (car);           //  249   ù
    Result.add (car);         //  250   ú
    Result.add (car);           //  251   û
    Result.add (car);           //  252   ü

    // Lettre y
    car = new String ("y");
    Result.add (car);         //  253   ý

    // Lettre þ
    car = new String ("þ");
    Result.add (car);           //  254   þ

    // Lettre y
    car = new String ("y");
    Result.add (car);           // 255      ÿ
    Result.add (car);           // 256      hors borne, jamais utilisée

    return Result;
  }
  /**
   * A null argument makes the StringBuffer constructor throw NullPointerException, and an empty
   * string comes back empty. The result can be longer than the input, since Æ and æ become two
   * letters. Some symbols are swapped too: × becomes *, ÷ becomes /, and Ø becomes the digit 0.
   * Characters outside 192 to 255 are copied unchanged.
   */
  public static String noAccent (String chaine)
  {
    // chaine à traiter
    StringBuffer Result = new StringBuffer (chaine);

    // Parcours depuis la fin : une substitution plus longue (Æ -> AE)
    // ne décale pas les positions restant à traiter
    for (int bcl = chaine.length () - 1 ; bcl >= 0 ; bcl--)
    {
      // Récupération de la valeur en entier pour compatibilité Java
      int carVal = chaine.charAt (bcl);

      // Example: 'é' is 233, so its index is 233 - 192 = 41, which holds "e". "Ça" becomes "Ca"
      // because 'Ç' (199) sits at index 7.
      if  ((carVal >= MIN) && (carVal <= MAX)){
        // Table de caractères : permet de trouver rapidement la bonne 
        // table de sortie. carVal - MIN est donc la représentation relative de
        // l'accent... le À à MIN (192) est donc à la position 0
        String newVal = (String)map.get (carVal-MIN);

        // Substitution du caractère dans la chaine de résultat
        Result = Result.replace (bcl, bcl +1, newVal);
      }
    }

    return Result.toString();
  }
}
