import java.awt.Color;
import java.util.StringTokenizer;

public class TCMparser extends Pattern {

  /** gibt eine Fehlermeldung aus
   * @param message Fehlermeldung
   */
  static void error(String message) {
    // Needs ThreeColourMaps.frame to exist; that static field is built when its class is loaded.
    ThreeColourMaps.frame.ioText.append("\nEINGABEFEHLER: "+message);
    System.out.println("\nEINGABEFEHLER: "+message);
  }
  
  /** Folgeelement zu t im Tokenizer
   * @param t Tokenizer
   * @return String
   */
  static String nextToken(StringTokenizer t) {
    // The net tokenizer returns delimiters as tokens, so blank delimiter tokens are skipped here
    // while ";" is passed on; null means the input is used up.
    while (t.hasMoreTokens()) {
      String token = t.nextToken();
      if (!Character.isWhitespace(token.charAt(0)))
        return token;
    }
    return null;
  }
  
  /** Zerteilt eine Eingabezeichen-Reihe in Steuer und Netz Informationen
   * @param s eine Eingabezeichen-Reihe
   */
  static void parse(String s) {
    String h = s;
    s = "";
    boolean slash=false, asterisk=false;
    int i=0,j=0; // i=Kommentarbegin, j=Kommentarfortsetzung
    while (j<h.length()) {
      if (slash && h.charAt(j)=='*' && i<=j) { // Kommentarbegin
        if (i<j) s = s+h.substring(i,j-1);
        i = h.length();
      }
      else if (asterisk && h.charAt(j)=='/' && j<i) { // Kommentarende
        i = j+1;
      }
      slash = h.charAt(j)=='/';
      asterisk = h.charAt(j)=='*';
      j++;
    }
    if (i<j) s = s+h.substring(i,j);
    // Limit -1 keeps empty trailing parts, so text ending in "Map" still yields two parts; "Map"
    // inside a longer word also counts as an occurrence.
    String[] sSplit = s.split("Map",-1);
    if (sSplit.length!=2)
      error("\"Map\" ist nicht genau einmal vorhanden");
    else {
      parseParameters(sSplit[0]);
      parseNet(sSplit[1]);
    }
  }

  /** zerteilt Steuer-Anteil einer Eingabezeichen-Reihe
   * @param s eine Eingabezeichen-Reihe
   */
  static void parseParameters(String s) {
    StringTokenizer st = new StringTokenizer(s," \t\n\r\f;");
    while(st.hasMoreElements()) {
      String token = st.nextToken();
      // Only the first character selects the field, so "n" and "nodes" both set n; a missing or
      // non-numeric value throws an exception instead of reaching error.
      switch (token.charAt(0)) {
        case 'n': n = Integer.valueOf(st.nextToken()); break;
        case 'k': k = Integer.valueOf(st.nextToken()); break;
        case 'h': h = Integer.valueOf(st.nextToken()); break;
        case 'o': op = Integer.valueOf(st.nextToken()); break;
        case 'p': p = Float.valueOf(st.nextToken()); break;
        case 'q': q = Float.valueOf(st.nextToken()); break;
        case 'T': t = Float.valueOf(st.nextToken());
                    // Zero or less becomes Float.MIN_VALUE, the smallest positive float, so the
                    // stored value stays above zero.
                    if (t<=0)
                      t = Float.MIN_VALUE;
                    break;
        default: error(token+" ist kein gueltiger Eingabeparameter");
      }
    }
  }

  /** zerteilt Netz-Anteil einer Eingabezeichen-Reihe
   * und belegt die Knotenliste
   * @param s eine Eingabezeichen-Reihe
   */
  @SuppressWarnings("empty-statement")
  static void parseNet (String s) {
    // Delimiters come back as tokens so that ";" can close each node entry.
    StringTokenizer t = new StringTokenizer(s," \t\n\r\f;",true);
    String token = nextToken(t);
    boolean noGraficsInformation = false;
    while (token != null) {
      if (Character.isJavaIdentifierStart(token.charAt(0))) {
        Node n = list.find(token);
        if (!n.empty()) list.add(list.find(n).out());
        token = nextToken(t);
        // A digit after the name starts the optional colour, x, y triple; the colour number is
        // taken modulo 4, so 6 picks colorNet[2].
        if (token != null && Character.isDigit(token.charAt(0))) {
          n.color = colorNet[Integer.valueOf(token) % 4];
          token = nextToken(t);
          if (token != null && Character.isDigit(token.charAt(0))) n.x = Integer.valueOf(token);
          else error("x-Wert erwartet, \""+token+"\" gefunden");
          token = nextToken(t);
          if (token != null && Character.isDigit(token.charAt(0))) n.y = Integer.valueOf(token);
          else error("y-Wert erwartet, \""+token+"\" gefunden");
          token = nextToken(t);
        }
        else noGraficsInformation = true;
        // Every further token up to ";" names a neighbour and is passed to genEdges.
        while (token != null && !token.equals(";")) {
          if (Character.isJavaIdentifierStart(token.charAt(0)))
            n.genEdges(list.find(token));
          else error("Bezugsknoten (Kante) erwartet, \""+token+"\" gefunden");
          token = nextToken(t);
        }
        if (token==null) error("\";\" erwartet");
        else token = nextToken(t);
      }
      else {
        error("Knotenname erwartet, \""+token+"\" gefunden");
        token = nextToken(t);
      }
    }
    // If any entry lacked the triple, every node, even one that had coordinates, is placed on a
    // k-by-k grid, k being the smallest value whose square reaches the node count. For 5 nodes
    // k=3, and the fifth node (i=4) lands in column 1, row 1 at x=y=6*radius.
    if (noGraficsInformation) {
      // These locals shadow the inherited fields of the same names, which stay unchanged.
      int i=0,k=1,cardinal=list.cardinal();
      while (k*k<cardinal) k++;
      Node n = list;
      // The walk starts at list.next(), so the list head itself gets no position.
      while ((n = n.next()) != null) {
        n.color = Color.WHITE;
        n.x = 2*Node.radius*(1+2*(i%k));
        n.y = 2*Node.radius*(1+2*(i/k));
        i++;
      }
    }
      
  }

  /** Generiert einen String fuer Speicherung in Datei
   * @return generierter String
   */
  static String echo() {
    String s = "n  "+n+" /*Spielfeldgroesse*/";
    s += "\nk  "+k+" /*Umgebungsparameter*/";
    s += "\nh  "+h+" /*Anzahl der Spielzuege je Lauf*/";
    s += "\no  "+op+" /*Crossing-Over: "+(op==0?"Zufallsmischung":"Bruchstelle")+"*/";
    s += "\np  "+p+" /*Mutationswahrscheinlichkeit*/";
    s += "\nq  "+q+" /*Crossing-Over-Wahrscheinlichkeit*/";
    s += "\nT  "+t+" /*Temperatur*/";
    s += "\nMap";
    Node cur = list;
    while ((cur=cur.next())!=null) {
      s += "\n"+cur.name+" "+decodeColor(cur.color)+" "+cur.x+" "+cur.y;
      Edge c = cur.S;
      // Edges are walked from cur.S.next(), and the neighbour names follow the coordinates, in the
      // order parseNet reads them.
      while ((c = c.next()) != null)
        s += " "+c.n.name;
      s += ";";
    }
    return s;
  }

}
