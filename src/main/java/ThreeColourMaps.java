/*
 * Builds the main window and drives the map simulation through an endless loop in main. The static
 * frame is constructed when the class loads, so the window exists before main starts. Buttons
 * unlock in order: Eingabe loads a file into the text area, Netz bearbeiten parses that text and
 * sets up the map, and Start prepares the evaluation and enables the run controls. main waits on
 * the frame's monitor and calls Pattern.run once per wake-up. The shared halt flag decides whether
 * it waits for a notify or only 25 ms.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class ThreeColourMaps extends JFrame implements ActionListener, ComponentListener 
{
  /** Hauptfenster */
  static ThreeColourMaps frame = new ThreeColourMaps("ThreeColourMaps");

  /** für Berechnungsabbruch */
  static boolean halt = true;

  /** Hilfefenster */
  JFrame hFrame = new JFrame("ThreeColourMaps - Hilfe");

  /** Button-Anordnungsfeld */
  JPanel buttonP = new JPanel();

  /** Steuerfelder-Anordnungsfeld */
  JPanel textFieldP = new JPanel();

  /** E-/A-Textfeld */
  JTextArea ioText = new JTextArea();

  /** Hilfe-Textfeld */
  JTextArea hText = new JTextArea();

  /** Scroll-Feld für E-/A-Textanzeige */
  JScrollPane scrollP = new JScrollPane(ioText);

  /** Pfad der Eingabedaten */
  String inputData;

  /** Initial-breite des Hauptfensters */
  int width;

  /** Button: Eingabedaten laden */
  JButton inB = new JButton("Eingabe");

  /** Button: Netz bearbeiten */
  JButton graphEditB = new JButton("Netz bearbeiten");

  /** Button: Start */
  JButton startB = new JButton("Start");

  /** Button: Daten abspeichern */
  JButton saveB = new JButton("Speichern");

  /** Button: Farbskala anpassen */
  JButton colB = new JButton("Farbskala");

  /** Button: Schrittweise Simulation */
  JButton stopAndGoB = new JButton("Stop and Go");

  /** Button: Kontinuierliche Simulation */
  JButton contB = new JButton("Weiter");

  /** Button: Simulation Halt */
  JButton haltB = new JButton("Halt");

  /** Button: Kurzhilfe */
  JButton helpB = new JButton("Hilfe");

  /** Button: Programm-Abbruch */
  JButton endB = new JButton("Ende");

  /** Steuerfeld: Temperatur */
  JTextField tT = new JTextField();

  /** Steuerfeld: Mutationen */
  JTextField pT = new JTextField();

  /** Steuerfeld: Crossing-Over */
  JTextField qT = new JTextField();

  /** Schaltfeld: Vier-Farben-Netz */
  JToggleButton fourCB = new JToggleButton("Vier Farben");

  /** Standardkonstruktion von ThreeColourMaps mit minimalem Userinterface */
  public ThreeColourMaps (String s)
  {
    
    super(s);
    IO.setCurrentDirectory("./Data/");
    IO.setFileFilter("txt");
    setLocation(10,10);
    setContentPane(new Box(BoxLayout.Y_AXIS));
    scrollP.setPreferredSize(new Dimension(600,300));
    hFrame.setLocation(150,150);
    hFrame.setPreferredSize(new Dimension(600,500));
    hFrame.getContentPane().add(new JScrollPane(hText));
    ioText.setBackground(Color.white);
    ioText.setFont(new Font("Monospaced",Font.PLAIN,12));
    hText.setBackground(Color.white);
    hText.setFont(new Font("Monospaced",Font.PLAIN,12));
    hText.setLineWrap(true);
    hText.setWrapStyleWord(true);
    buttonP.add(inB);
    buttonP.add(graphEditB);
    buttonP.add(startB);
    buttonP.add(saveB);
    buttonP.add(colB);
    buttonP.add(fourCB);
    buttonP.add(stopAndGoB);
    buttonP.add(contB);
    buttonP.add(haltB);
    buttonP.add(helpB);
    buttonP.add(endB);
    // At first only Eingabe, Hilfe, Ende and the three fields are usable; each later step enables
    // the next button.
    graphEditB.setEnabled(false);
    startB.setEnabled(false);
    setEnabledButtonGroup(false);
    haltB.setEnabled(false);
    textFieldP.setBorder(new TitledBorder("Steuerungsparameter"));
    tT.setPreferredSize(new Dimension(200,40));
    tT.setBorder(new TitledBorder("T (Temperatur)"));
    tT.setHorizontalAlignment(JTextField.CENTER);
    pT.setPreferredSize(new Dimension(200,40));
    pT.setBorder(new TitledBorder("p (Mutationen)"));
    pT.setHorizontalAlignment(JTextField.CENTER);
    qT.setPreferredSize(new Dimension(200,40));
    qT.setBorder(new TitledBorder("q (Crossing-Over)"));
    qT.setHorizontalAlignment(JTextField.CENTER);
    textFieldP.add(tT);
    textFieldP.add(pT);
    textFieldP.add(qT);
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    hFrame.setVisible(false);

    inB.addActionListener(this);
    startB.addActionListener(this);
    graphEditB.addActionListener(this);
    saveB.addActionListener(this);
    colB.addActionListener(this);
    fourCB.addActionListener(this);
    haltB.addActionListener(this);
    stopAndGoB.addActionListener(this);
    contB.addActionListener(this);
    helpB.addActionListener(this);
    endB.addActionListener(this);
    tT.addActionListener(this);
    pT.addActionListener(this);
    qT.addActionListener(this);
    
    Pattern.setScale(1, 1);
    
    getContentPane().add(Pattern.getDisplay());
    getContentPane().add(buttonP);
    getContentPane().add(textFieldP);
    getContentPane().add(scrollP);
    pack();
    // The width after the first pack is the reference that componentResized passes to
    // Pattern.setScale next to the current width; the listener is added only afterwards, so this
    // value is set before any resize is handled.
    width = this.getWidth();
    
    addComponentListener(this);
    setVisible(true);
  }

  /** De/Aktiviert die Simulationssteuerungsknöpfe
   * @param enable Wahrheitswert
   */
  void setEnabledButtonGroup(boolean enable)
  {
    // Halt, Start, Eingabe and Netz bearbeiten are not part of the group and are switched
    // separately.
    contB.setEnabled(enable);
    stopAndGoB.setEnabled(enable);
    colB.setEnabled(enable);
    fourCB.setEnabled(enable);
    saveB.setEnabled(enable);
  }

  /** Einträge in Steuerungsfelder */
  void setParameters()
  {
    pT.setText(Float.toString(Pattern.p));
    qT.setText(Float.toString(Pattern.q));
    tT.setText(Float.toString(Pattern.t));
  }

  /** aktualisiert Steuerungsfelder und Weltbild */
  void prompt()
  {
    // During Weiter the fields stay free for typing; Enter sets and shows the value.
    if (halt) setParameters();
    // The world is redrawn whether or not halt is set.
    Pattern.worldP.redraw();
    colB.setEnabled(true);
  }

  /** führt benötigte Aktivitäten beim Räumen von Ereignissen durch 
   * @param e Aktionsereignis
   */
  public void actionPerformed(ActionEvent e)
  {
    Object s = e.getSource();
    if (s == inB)
    {
      // Both stay off while the dialog is open; a failed read turns inB back on in the catch.
      inB.setEnabled(false);
      saveB.setEnabled(false);
      IO.openDialog(inB);
      IO.setCurrentDirectory("./Data");
      try {ioText.setText(IO.getTextFromFile(inputData = IO.getPath()));}
      catch (Exception ex) {
        // After a cancel or a file that cannot be read, Eingabe can be tried again.
        inputData = "";
        inB.setEnabled(true);
        if (IO.getPath() != null) ioText.append("\nDatei nicht lesbar: "+ex.getMessage());
      }
      // Enabled after a failed read too, so the text already in the area can still be parsed.
      graphEditB.setEnabled(true);
    }
    else if (s == graphEditB)
    {
      // ioText and Eingabe are locked so that the text parsed below stays what is shown.
      ioText.setEnabled(false);
      inB.setEnabled(false);
      graphEditB.setEnabled(false);
      // Parsing fills Pattern's settings first, so setParameters shows the values just read before
      // initMap and redraw run.
      TCMparser.parse(ioText.getText());
      setParameters();
      Pattern.initMap();
      Pattern.redraw();
      startB.setEnabled(true);   
    }
    else if (s == startB)
    {
      startB.setEnabled(false);
      // Pattern.map is removed as a listener of itself, so clicks on the map are no longer handled
      // after Start.
      Pattern.map.removeMouseListener(Pattern.map);
      Pattern.initEval();
      Pattern.setDim();
      Pattern.redraw();
      // The run controls become usable only here, so neither Stop and Go nor Weiter can wake the
      // main loop before Start.
      setEnabledButtonGroup(true);
    }
    else if (s == saveB)
    {
      IO.openDialog(inB);
      // Without a chosen path, the text is not written; it is appended to the text area followed
      // by Pattern.clauses.
      if (IO.getPath() != null) IO.putTextToFile(IO.getPath(),TCMparser.echo());
      else ioText.append("\n" + TCMparser.echo() + Pattern.clauses);
    }
    else if (s == colB)
    {
      Pattern.setRange();
      Pattern.worldP.redraw();
    }
    else if (s == stopAndGoB)
    {
      // notify must hold the frame's monitor or it throws IllegalMonitorStateException; main waits
      // on the same object.
      synchronized (ThreeColourMaps.frame)
      {
        setEnabledButtonGroup(false);
        // With halt set, the woken loop runs one step, turns the group back on and then waits for
        // the next notify.
        halt = true;
        ThreeColourMaps.frame.notify();
      }
    }
    else if (s == fourCB)
    {
      // After the flag changes, every pattern is evaluated again and redrawn; the clause count
      // shown for a cell also depends on it.
      Pattern.fourColors = fourCB.isSelected();
      Pattern.evaluateAll();
      Pattern.redraw();
    }
    else if (s == contB)
    {
      synchronized (ThreeColourMaps.frame)
      {
        setEnabledButtonGroup(false);
        // Halt is enabled only here, for the continuous run.
        haltB.setEnabled(true);
        // With halt cleared, the loop waits at most 25 ms between steps and needs no further
        // notify.
        halt = false;
        ThreeColourMaps.frame.notify();
      }
    }
    else if (s == haltB)
    {
      haltB.setEnabled(false);
      // No notify is sent. If Halt comes during the 25 ms wait, the loop still runs one more step,
      // sees halt, turns the group on and then waits for a notify.
      halt = true;
    }
    else if (s == endB)
    {
      System.exit(0);
    }
    else if (s == helpB)
    {
      // The help file is read again on every press.
      hText.setText(IO.getTextFromFile("ThreeColourMaps.hlp"));
      hFrame.pack();
      hText.setEditable(false);
      hFrame.setVisible(true);
    }
    else if (s == tT)
    {
      // Text that is not a number throws NumberFormatException here and leaves Pattern.t as it
      // was.
      Pattern.t = Float.valueOf(tT.getText());
      // Same rule as the T key in TCMparser: zero or less becomes Float.MIN_VALUE.
      if (Pattern.t <= 0) Pattern.t=Float.MIN_VALUE; 
      // Rewrites all three fields from the stored values, so typing 2 shows 2.0.
      setParameters();
    }
    else if (s == pT)
    {
      Pattern.p = Float.valueOf(pT.getText());
      setParameters();
    }
    else if (s == qT)
    {
      Pattern.q = Float.valueOf(qT.getText());
      setParameters();
    }
      
  }

  /** führt Programm-Neudimensionierung durch
   * @param e ComponentEvent
   */
  public void componentResized(ComponentEvent e)
  {
    if (e.getID() == ComponentEvent.COMPONENT_RESIZED)
    {
      // The order is scale from current and initial width, component sizes, new images, drawing,
      // then layout.
      Pattern.setScale(getWidth(),width);
      Pattern.setDim();
      Pattern.createImages();
      Pattern.redraw();
      validate();
    }
  }

  /** nicht implementiert */
  public void componentMoved   (ComponentEvent e) {}
  /** nicht implementiert */
  public void componentShown   (ComponentEvent e) {}
  /** nicht implementiert */
  public void componentHidden  (ComponentEvent e) {}

  /** Standard-Start-Routine
   * @param args Befehlszeilenparameter
   */
  public static void main(String[] args)
  {
    // Sizes and images are prepared once before the loop; halt starts true, so the first wait
    // lasts until a notify.
    Pattern.setDim();
    Pattern.createImages();
    Pattern.redraw();
    while(true)
    {
      synchronized (ThreeColourMaps.frame)
      {
        try
        {
          // wait releases the monitor, which lets the button handlers enter their synchronized
          // blocks.
          if (halt) ThreeColourMaps.frame.wait();
          else ThreeColourMaps.frame.wait(25);
        }
        catch(Exception e)
        {
          // An interrupted wait is printed, and the loop still goes on to run a step.
          System.out.println(e.toString());
          e.printStackTrace();
        }
      }
      // The fields are refreshed before a single step, not during Weiter (see prompt).
      if (halt) ThreeColourMaps.frame.setParameters();
      // Called outside the synchronized block, so the event handlers can take the monitor while a
      // step runs.
      Pattern.run();
      // After a single step the whole group returns; during a continuous run only Farbskala is
      // turned back on, and the rest stays off until Halt ends the run.
      if (halt) ThreeColourMaps.frame.setEnabledButtonGroup(true);
      else ThreeColourMaps.frame.colB.setEnabled(true);
    }
  }

}
