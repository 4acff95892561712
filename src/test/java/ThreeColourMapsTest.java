/*
 * Drives the main window through a user's session in a fixed order, because every test shares one
 * frame and the static Pattern model: load a file, edit the net, drag a node, start, run, rescale
 * colours, toggle four colours, inspect a cell, save, set parameters, open help and resize. main
 * runs on a daemon thread. Controls are worked on the event thread, and file choosers are answered
 * from a helper thread. Later tests rely on the state earlier ones leave behind, such as Polen's
 * moved position and the evaluated world.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Die Aufgaben des Hauptfensters in der Reihenfolge, in der ein Benutzer sie ausfuehrt */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ThreeColourMapsTest {

  static ThreeColourMaps f;

  @BeforeAll
  static void start() throws Exception {
    // The list is reset before main starts, so only the file loaded later makes up the net.
    Pattern.list = new Node(null);
    f = ThreeColourMaps.frame;
    Thread main = new Thread(() -> ThreeColourMaps.main(null));
    // As a daemon thread, main cannot keep the JVM alive after the tests end.
    main.setDaemon(true);
    main.start();
  }

  /** klickt b im Ereignis-Thread und beantwortet die Dateiauswahl, die er oeffnet:
   * waehlt file, bricht bei null ab */
  static void clickAndAnswer(JButton b, File file) throws Exception {
    // The open dialog is modal and blocks inside doClick, so invokeAndWait in edt returns only
    // after the dialog closes. A second thread therefore waits until the chooser shows and then
    // posts the answer to the event thread, which the modal dialog keeps serving.
    Thread answer = new Thread(() -> {
      while (!IO.chooser.isShowing()) Thread.onSpinWait();
      SwingUtilities.invokeLater(() -> {
        if (file == null) IO.chooser.cancelSelection();
        else {
          IO.chooser.setSelectedFile(file);
          IO.chooser.approveSelection();
        }
      });
    });
    answer.setDaemon(true);
    answer.start();
    edt(b::doClick);
  }

  /** wie im Programm: Bedienung im Ereignis-Thread */
  static void edt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  static void await(BooleanSupplier c) throws InterruptedException {
    // Polls every 10 ms and fails after 10 seconds, for actions that finish asynchronously.
    long end = System.currentTimeMillis()+10000;
    while (!c.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < end, "Zeitueberschreitung");
      Thread.sleep(10);
    }
  }

  static int pixel(java.awt.Image image, int x, int y) {
    // This only works while the panels' offscreen images are BufferedImages.
    return ((BufferedImage) image).getRGB(x, y);
  }

  @Test @Order(1)
  void startShowsWindow() throws Exception {
    assertTrue(f.isShowing() && Pattern.map.isShowing() && Pattern.worldP.colors.isShowing());
    assertTrue(f.inB.isEnabled() && f.helpB.isEnabled() && f.endB.isEnabled());
    assertFalse(f.startB.isEnabled() || f.contB.isEnabled());
    assertEquals(new File("Data").getCanonicalFile(), IO.chooser.getCurrentDirectory().getCanonicalFile());
  }

  @Test @Order(2)
  void eingabeShowsChosenFile() throws Exception {
    // The path is relative to the working directory, like the Data directory checked in the first
    // test.
    clickAndAnswer(f.inB, new File("Data/Mitteleuropa.txt"));
    assertTrue(f.ioText.getText().contains("\nDaenemark 0 150 30 Deutschland;"));
    assertTrue(f.graphEditB.isEnabled());
  }

  @Test @Order(3)
  void netzBearbeitenShowsNet() throws Exception {
    edt(f.graphEditB::doClick);
    assertEquals("0.5", f.tT.getText());
    assertEquals(10, Pattern.nNodes);
    assertEquals(Pattern.colorNet[0].getRGB(), pixel(Pattern.map.image, 150, 110));
    assertTrue(f.startB.isEnabled());
  }

  @Test @Order(4)
  void nodeMovesByMouse() throws Exception {
    Node polen = Pattern.list.find("Polen");
    // Before any resize dim equals Pattern.size (300), so mouse pixels equal node coordinates. The
    // press must land within the radius of Polen, and the release at (270, 40) becomes its new
    // position.
    edt(() -> Pattern.map.dispatchEvent(new MouseEvent(Pattern.map, MouseEvent.MOUSE_PRESSED, 0, 0, 250, 100, 1, false)));
    edt(() -> Pattern.map.dispatchEvent(new MouseEvent(Pattern.map, MouseEvent.MOUSE_RELEASED, 0, 0, 270, 40, 1, false)));
    assertEquals(270, polen.x);
    assertEquals(40, polen.y);
  }

  @Test @Order(5)
  void startEvaluatesWorld() throws Exception {
    edt(f.startB::doClick);
    // 17 edges times four colours plus 10 node clauses make 78, the count the cell info later
    // reports.
    assertEquals(17*4+10, Pattern.mask.length);
    assertEquals(20, Pattern.world.length);
    assertEquals(Pattern.world[0][0].color().getRGB(), pixel(Pattern.worldP.image, 1, 1));
    assertEquals(""+Pattern.b, Pattern.worldP.colorField[9].getText());
    // Once started, the net can no longer be dragged, because the map's listener is removed.
    assertFalse(Arrays.asList(Pattern.map.getMouseListeners()).contains(Pattern.map));
    assertTrue(f.contB.isEnabled());
  }

  @Test @Order(6)
  void stopAndGoRunsOnceWeiterUntilHalt() throws Exception {
    int count = Pattern.count;
    edt(f.stopAndGoB::doClick);
    await(() -> f.stopAndGoB.isEnabled());
    // Each move in run builds exactly one Pattern, so a single run raises count by exactly h.
    assertEquals(count+Pattern.h, Pattern.count);
    edt(f.contB::doClick);
    await(() -> Pattern.count > count+3*Pattern.h);
    edt(f.haltB::doClick);
    await(() -> f.contB.isEnabled());
    int halted = Pattern.count;
    // After halting, count must stay fixed for 200 ms, which shows that no run is still going.
    Thread.sleep(200);
    assertEquals(halted, Pattern.count);
  }

  @Test @Order(7)
  void farbskalaSetsRange() throws Exception {
    // -1 is below any possible evaluation, so the scale button must move a down to it.
    Pattern.world[3][4].f = -1;
    edt(f.colB::doClick);
    assertEquals(-1, Pattern.a);
    assertEquals("-1", Pattern.worldP.colorField[1].getText());
  }

  @Test @Order(8)
  void vierFarbenDropsNodeClauses() throws Exception {
    Pattern s = Pattern.world[0][0];
    // All 20 low bits set give every one of the 10 nodes colour 3. Every edge breaks its colour-3
    // clause (17), and without four colours all 10 node clauses fail as well.
    s.pattern = new long[] {(1L << 20)-1};
    edt(f.fourCB::doClick);
    assertEquals(17, s.f);
    edt(f.fourCB::doClick);
    assertEquals(17+10, s.f);
  }

  @Test @Order(9)
  void clickOnCellShowsInfo() throws Exception {
    int w = Pattern.worldP.elementWidth;
    Pattern s = Pattern.world[1][2];
    // The point (w+1, 2w+1) lies in column 1, row 2, so the info must be about world[1][2]. The
    // map must also be recoloured with that cell's pattern.
    edt(() -> Pattern.worldP.dispatchEvent(new MouseEvent(Pattern.worldP, MouseEvent.MOUSE_CLICKED, 0, 0, w+1, 2*w+1, 1, false)));
    JDialog d = (JDialog) Arrays.stream(Window.getWindows())
      .filter(x -> x.isShowing() && x instanceof JDialog && ((JDialog) x).getTitle().equals("Kurzinfo")).findFirst().get();
    String text = ((JTextArea) d.getContentPane().getComponent(0)).getText();
    assertTrue(text.startsWith("Position: (1, 2)\nIdentit\u00e4t = "+s.ident+"\nBewertung f= "+s.f));
    assertTrue(text.contains("Kanten: 17\nKlauseln: 78\nNicht erf\u00fcllte Klauseln:"+s.comment));
    assertEquals(Pattern.colorNet[s.nodeColor(0)], Pattern.list.next().color);
    d.dispose();
  }

  @Test @Order(10)
  void speichernWritesInputFormat(@TempDir Path dir) throws Exception {
    File file = dir.resolve("netz.txt").toFile();
    clickAndAnswer(f.saveB, file);
    // Polen's saved line must carry the colour index of its current net colour, the position set
    // by the drag, and both neighbours.
    assertTrue(Files.readString(file.toPath()).contains("\nPolen "+Pattern.decodeColor(Pattern.list.find("Polen").color)+" 270 40 Deutschland Tschechien;"));
    clickAndAnswer(f.saveB, null);
    assertTrue(f.ioText.getText().endsWith("\n"+TCMparser.echo()+Pattern.clauses));
    assertTrue(Pattern.clauses.contains("\nnicht(Polen=3)"));
  }

  @Test @Order(11)
  void enterSetsParameter() throws Exception {
    // Entering 0 for T yields Float.MIN_VALUE, the smallest positive float, so the divisor in run
    // stays above zero.
    f.tT.setText("0");
    edt(f.tT::postActionEvent);
    assertEquals(Float.MIN_VALUE, Pattern.t);
    assertEquals("1.4E-45", f.tT.getText());
    f.qT.setText("0.25");
    edt(f.qT::postActionEvent);
    assertEquals(0.25f, Pattern.q);
  }

  @Test @Order(12)
  void hilfeShowsHelpFile() throws Exception {
    edt(f.helpB::doClick);
    assertTrue(f.hFrame.isVisible());
    // The help text must match the file exactly, read with the default UTF-8 decoding of
    // Files.readString.
    assertEquals(Files.readString(Path.of("ThreeColourMaps.hlp")), f.hText.getText());
  }

  @Test @Order(13)
  void resizeRescalesViews() throws Exception {
    // Doubling the width scales both panels to 300*2 = 600. The resize takes effect
    // asynchronously, hence the waits.
    f.setSize(2*f.width, f.getHeight());
    await(() -> TCMworldPanel.dim == 600);
    assertEquals(600, TCMmapPanel.dim);
    await(() -> Pattern.map.getWidth() == 600);
  }

}
