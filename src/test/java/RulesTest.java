/*
 * Checks the rules the program depends on against the shared static model in Pattern: input
 * parsing, clause building, counting unsatisfied clauses, the colour scale, the temperature rule
 * in run, and saved text that parses back unchanged. Before each test the node list and the
 * four-colour flag are reset. start mirrors editing and then starting a net, and it removes the
 * panels' mouse listeners so that no click can change the net or the world during a test.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Regeln, auf denen die Aufgaben beruhen: Eingabe, Klauseln, Skala, Spielzuege, Speichertext */
class RulesTest {

  /** das Hauptfenster baut Netz- und Weltbild */
  @BeforeAll
  static void window() {
    assertNotNull(ThreeColourMaps.frame);
  }

  /** wie Netz bearbeiten, dann Start: Netz lesen, Klauseln bilden, Welt bewerten */
  static void start(String input) {
    TCMparser.parse(input);
    // Order matters: parse fills Pattern.list, initMap counts its nodes into nNodes, and initEval
    // needs nNodes to size the clause masks and patterns.
    Pattern.initMap();
    Pattern.map.removeMouseListener(Pattern.map);
    Pattern.initEval();
    Pattern.worldP.removeMouseListener(Pattern.worldP);
  }

  @BeforeEach
  void freshNet() {
    // A fresh head node keeps nodes from earlier tests out, since find appends any missing name to
    // the end of the list.
    Pattern.list = new Node(null);
    Pattern.fourColors = false;
  }

  @Test
  void parserSkipsCommentsReportsFaultsAndLaysGrid() {
    TCMparser.parse("n 7 /* Map */ x 2 Map A B; B; C; /* offen Map");
    assertEquals(7, Pattern.n);
    String text = ThreeColourMaps.frame.ioText.getText();
    assertTrue(text.contains("\nEINGABEFEHLER: x ist kein gueltiger Eingabeparameter"));
    int r = Node.radius;
    Node c = Pattern.list.find("C");
    assertEquals(2*r, c.x);
    assertEquals(6*r, c.y);
    assertEquals(6*r, Pattern.list.find("B").x);
    TCMparser.parse("Map D 1 10 y E;");
    assertTrue(ThreeColourMaps.frame.ioText.getText().endsWith("\nEINGABEFEHLER: y-Wert erwartet, \"y\" gefunden"));
    TCMparser.parse("Map D E; F");
    assertTrue(ThreeColourMaps.frame.ioText.getText().endsWith("\nEINGABEFEHLER: \";\" erwartet"));
  }

  @Test
  void evaluationCountsUnsatisfiedClauses() {
    start("n 2 Map A B C; B C; C;");
    // Edges A-B, A-C and B-C each give four clauses, because initEval skips j < i. The three node
    // clauses make 15 in all.
    assertEquals(3*4+3, Pattern.mask.length);
    // Two bits per node from the low end: A=00 (0), B=01 (1), C=10 (2). All three differ and none
    // is 3, so f is 0.
    assertEquals(0, new Pattern(new long[] {0b10_01_00}).f);
    // A=1, B=1 and C=3 break nicht(A=1 und B=1) and nicht(C=3), so f is 2. With four colours the
    // node clauses are skipped, leaving 1.
    Pattern s = new Pattern(new long[] {0b11_01_01});
    assertEquals(2, s.f);
    assertEquals("\n  nicht(A=1 und B=1)\n  nicht(C=3)", s.comment);
    Pattern.fourColors = true;
    s.evaluate();
    assertEquals(1, s.f);
  }

  @Test
  void clausesReachNodesBeyondTheFirstWord() {
    String net = "n 1 Map";
    // A path of 41 nodes needs 82 bits, so nodes 32..40 sit in the second word. Each 0x4 nibble
    // holds colours 0 then 1, and the 0x3FFFF mask keeps exactly those nine nodes.
    for (int i = 0; i < 40; i++) net += " N"+i+" N"+(i+1)+";";
    start(net);
    long alternating = 0x4444444444444444L;
    long[] w = {alternating, alternating & 0x3FFFF};
    assertEquals(0, new Pattern(w).f);
    // Flipping bit 6 of word 1 turns N35 from 1 into 0, which matches both N34 and N36 (both 0).
    w[1] ^= 1L << 2*(35-32);
    assertEquals("\n  nicht(N34=0 und N35=0)\n  nicht(N35=0 und N36=0)", new Pattern(w).comment);
  }

  @Test
  void scaleColoursEvaluations() {
    Pattern s = new Pattern();
    Pattern.a = 2;
    Pattern.b = 10;
    // With a=2 and b=10: f=1 is below a, giving [0]; f=2 gives 1+round(0)=1; f=6 gives
    // 1+round(8*4/8)=5; f=10 and f=12 reach b, giving 9.
    int[][] fIndex = {{1, 0}, {2, 1}, {6, 5}, {10, 9}, {12, 9}};
    for (int[] c : fIndex) {
      s.f = c[0];
      assertEquals(Pattern.colorWorld[c[1]], s.color(), "f="+c[0]);
    }
    // When a equals b, color returns [1] and never reaches the division by b-a.
    Pattern.b = 2;
    s.f = 2;
    assertEquals(Pattern.colorWorld[1], s.color());
  }

  @Test
  void temperatureDecidesOnWorseChildren() {
    // With T 0, a worse child gives the exp of a huge negative number or of negative infinity,
    // which is 0. nextDouble() < 0 never holds, so no cell may get worse. With t=1e9, exp is close
    // to 1 and worse children get through.
    start("n 6 k 1 h 3000 o 0 p 0.3 q 0.5 T 0 Map A B C D; B C D; C D; D;");
    Pattern.createImages();
    int[][] f = new int[6][6];
    for (int i = 0; i < 36; i++) f[i/6][i%6] = Pattern.world[i/6][i%6].f;
    Pattern.run();
    boolean worse = false;
    for (int i = 0; i < 36; i++) assertTrue(Pattern.world[i/6][i%6].f <= f[i/6][i%6]);
    Pattern.t = 1e9f;
    Pattern.run();
    for (int i = 0; i < 36; i++) worse |= Pattern.world[i/6][i%6].f > f[i/6][i%6];
    assertTrue(worse);
  }

  @Test
  void savedTextParsesBackToTheSameNet() {
    // Each edge is saved at both ends because genEdges links both directions, so B gains A and C
    // gains A and B.
    TCMparser.parse("n 5 k 2 h 30 o 1 p 0.1 q 0.2 T 0 Map A 2 10 20 B C; B 1 30 40 C; C 3 50 60;");
    String saved = TCMparser.echo();
    assertTrue(saved.endsWith("\nMap\nA 2 10 20 B C;\nB 1 30 40 A C;\nC 3 50 60 A B;"));
    Pattern.list = new Node(null);
    // n and t are changed before reparsing, so the equal echo proves the saved text restores them.
    Pattern.n = 1;
    Pattern.t = 9;
    TCMparser.parse(saved);
    assertEquals(saved, TCMparser.echo());
  }

}
