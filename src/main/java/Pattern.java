import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.swing.JPanel;

/** Element des Weltmodells (eine Netzfaerbung) und die statischen Modelldaten */
public class Pattern {

  /** Spielfeldgroesse: Elemente je Seite */
  static int n = 20;

  /** Umgebungsparameter: Partnerradius */
  static int k = 1;

  /** Anzahl der Spielzuege je Lauf */
  static int h = 100;

  /** Crossing-Over: 0 Zufallsmischung, sonst Bruchstelle */
  static int op = 0;

  /** Mutationswahrscheinlichkeit je Bit */
  static float p = 0.01f;

  /** Crossing-Over-Wahrscheinlichkeit */
  static float q = 0.5f;

  /** Temperatur */
  static float t = 1;

  /** Kopfelement der Knotenliste */
  static Node list = new Node(null);

  /** Anzahl der Knoten */
  static int nNodes;

  /** Klauseln: [i][0] Bits der beteiligten Knoten, [i][1] die verbotene Belegung;
   * erst vier je Kante (nicht beide Enden Farbe c), dann eine je Knoten (nicht Farbe 3) */
  static long[][][] mask = new long[0][][];

  /** die Klauseln einzeln als Text */
  static String[] clause = new String[0];

  /** Liste aller Klauseln */
  static String clauses = "";

  /** Vier-Farben-Netz: Farbe 3 erlaubt */
  static boolean fourColors;

  /** Kartenfarben 0..3 */
  static Color[] colorNet = {new Color(255,120,120), new Color(120,220,120),
                             new Color(120,170,255), Color.YELLOW};

  /** Farbskala: [0] unter a, [1] a bis [9] b */
  static Color[] colorWorld = {Color.BLACK, new Color(0,0,140), Color.BLUE, new Color(0,170,255),
                               Color.CYAN, Color.GREEN, Color.YELLOW, Color.ORANGE, Color.RED,
                               new Color(140,0,0)};

  /** Skalengrenzen */
  static int a, b;

  /** Weltbild */
  static TCMworldPanel worldP;

  /** Netzbild */
  static TCMmapPanel map;

  /** Basisgroesse der Bilder in Pixeln */
  static int size = 300;

  /** Weltmodell */
  static Pattern[][] world;

  /** Anzahl erzeugter Muster */
  static int count;

  /** Zufallsgenerator */
  static Random random = new Random();

  /** Faerbung: zwei Bits je Knoten */
  long[] pattern;

  /** Identitaet */
  int ident;

  /** Bewertung: Anzahl nicht erfuellter Klauseln */
  int f;

  /** nicht erfuellte Klauseln als Text */
  String comment;

  /** Standardkonstruktor */
  Pattern() {}

  /** neues, bewertetes Muster
   * @param pattern Faerbung
   */
  Pattern(long[] pattern) {
    this.pattern = pattern;
    ident = ++count;
    evaluate();
  }

  /** Geometrie relativ zur Anfangsbreite
   * @param w Fensterbreite
   * @param w0 Anfangsbreite
   */
  static void setScale(int w, int w0) {
    TCMworldPanel.setScale(size*w/w0);
    TCMmapPanel.setScale(size*w/w0);
  }

  /** erzeugt Netz- und Weltbild
   * @return Anzeige
   */
  static Component getDisplay() {
    map = new TCMmapPanel();
    worldP = new TCMworldPanel();
    JPanel display = new JPanel();
    display.add(map);
    display.add(worldP);
    display.add(worldP.colors);
    return display;
  }

  /** Komponenten-Dimensionen */
  static void setDim() {
    worldP.setDim();
    map.setDim();
  }

  /** Neu-Modellierung der Bilder */
  static void createImages() {
    worldP.createImage();
    map.createImage();
  }

  /** Neu-Zeichnen der Bilder */
  static void redraw() {
    worldP.redraw();
    map.redraw();
  }

  /** Netz uebernehmen, das Netzbild wird bearbeitbar */
  static void initMap() {
    nNodes = list.cardinal();
    map.addMouseListener(map);
  }

  /** Klauseln bilden, Welt zufaellig belegen und bewerten */
  static void initEval() {
    Node[] node = new Node[nNodes];
    int i = 0;
    for (Node m = list; (m = m.next()) != null;) node[i++] = m;
    List<long[][]> masks = new ArrayList<>();
    List<String> texts = new ArrayList<>();
    for (i = 0; i < nNodes; i++)
      for (Edge e = node[i].S; (e = e.next()) != null;) {
        int j = Arrays.asList(node).indexOf(e.n);
        // jede Kante einmal
        if (j < i) continue;
        for (int c = 0; c < 4; c++) {
          masks.add(clauseMask(c, i, j));
          texts.add("nicht("+node[i].name+"="+c+" und "+node[j].name+"="+c+")");
        }
      }
    for (i = 0; i < nNodes; i++) {
      masks.add(clauseMask(3, i));
      texts.add("nicht("+node[i].name+"=3)");
    }
    mask = masks.toArray(new long[0][][]);
    clause = texts.toArray(new String[0]);
    clauses = "\nKlauseln:";
    for (String s : clause) clauses += "\n"+s;
    world = new Pattern[n][n];
    for (Pattern[] column : world)
      for (int j = 0; j < n; j++) column[j] = new Pattern(mutate(new long[(2*nNodes+63)/64], 0.5f));
    setRange();
    worldP.initialize(n, world);
  }

  /** Klausel "nicht alle Knoten haben Farbe c"
   * @param c Farbe
   * @param nodes Knotenindizes
   * @return Bits der Knoten und verbotene Belegung
   */
  static long[][] clauseMask(int c, int... nodes) {
    long[][] m = new long[2][(2*nNodes+63)/64];
    for (int i : nodes) {
      m[0][i/32] |= 3L << 2*i;
      m[1][i/32] |= (long) c << 2*i;
    }
    return m;
  }

  /** zaehlt die nicht erfuellten Klauseln, ohne Vier Farben auch die Knotenklauseln */
  void evaluate() {
    f = 0;
    comment = "";
    for (int i = 0; i < (fourColors ? mask.length-nNodes : mask.length); i++) {
      int w = 0;
      while (w < pattern.length && (pattern[w] & mask[i][0][w]) == mask[i][1][w]) w++;
      if (w == pattern.length) {
        f++;
        comment += "\n  "+clause[i];
      }
    }
  }

  /** bewertet alle Elemente neu */
  static void evaluateAll() {
    for (Pattern[] column : world)
      for (Pattern s : column) s.evaluate();
  }

  /** Skala von der kleinsten bis zur groessten Bewertung */
  static void setRange() {
    a = Integer.MAX_VALUE;
    b = Integer.MIN_VALUE;
    for (Pattern[] column : world)
      for (Pattern s : column) {
        a = Math.min(a, s.f);
        b = Math.max(b, s.f);
      }
  }

  /** h Spielzuege, dann Anzeige */
  static void run() {
    for (int i = 0; i < h; i++) {
      int x = random.nextInt(n), y = random.nextInt(n);
      Pattern s = world[x][y];
      Pattern partner = world[Math.floorMod(x+random.nextInt(2*k+1)-k, n)]
                             [Math.floorMod(y+random.nextInt(2*k+1)-k, n)];
      long[] c = random.nextFloat() < q ? crossingOver(s.pattern, partner.pattern) : s.pattern.clone();
      Pattern child = new Pattern(mutate(c, p));
      // Ein schlechteres Kind gewinnt mit Wahrscheinlichkeit exp(-(Verschlechterung)/T).
      if (child.f <= s.f || random.nextDouble() < Math.exp((s.f-child.f)/(double) t))
        world[x][y] = child;
    }
    ThreeColourMaps.frame.prompt();
  }

  /** kippt jedes Bit der Knoten mit Wahrscheinlichkeit prob
   * @param c Muster
   * @param prob Wahrscheinlichkeit
   * @return c
   */
  static long[] mutate(long[] c, float prob) {
    for (int bit = 0; bit < 2*nNodes; bit++)
      if (random.nextFloat() < prob) c[bit/64] ^= 1L << bit;
    return c;
  }

  /** Crossing-Over nach op, an Knotengrenzen
   * @param u erstes Elternmuster
   * @param v zweites Elternmuster
   * @return Kind
   */
  static long[] crossingOver(long[] u, long[] v) {
    long[] c = new long[u.length];
    int cut = 2*random.nextInt(nNodes+1);
    for (int w = 0; w < c.length; w++) {
      long m;
      if (op == 0) {
        m = random.nextLong() & 0x5555555555555555L;
        m |= m << 1;
      }
      else m = cut <= 64*w ? 0 : cut >= 64*(w+1) ? -1L : (1L << cut-64*w)-1;
      c[w] = u[w] & m | v[w] & ~m;
    }
    return c;
  }

  /** Farbe von Knoten i in diesem Muster
   * @param i Knotenindex
   * @return Farbe 0..3
   */
  int nodeColor(int i) {
    return (int) (pattern[i/32] >>> 2*i) & 3;
  }

  /** Skalenfarbe der Bewertung
   * @return Farbe
   */
  Color color() {
    if (f < a) return colorWorld[0];
    if (f >= b) return colorWorld[f == a ? 1 : 9];
    return colorWorld[1+Math.round(8f*(f-a)/(b-a))];
  }

  /** faerbt das Netzbild mit diesem Muster */
  void coloringMap() {
    int i = 0;
    for (Node m = list; (m = m.next()) != null;) m.color = colorNet[nodeColor(i++)];
    map.redraw();
  }

  /** Index einer Kartenfarbe
   * @param c Farbe
   * @return Index in colorNet, 0 fuer andere Farben
   */
  static int decodeColor(Color c) {
    int i = colorNet.length;
    while (--i > 0 && !colorNet[i].equals(c));
    return i;
  }

}
