/*
 * Hosts a genetic-algorithm function solver as an AWT applet that can also run standalone in a
 * Frame through main. Functions come from the funciones.ini resource as sections of a ParseINI
 * store. The user picks one, and a list of panels (generation, selection, fitness scaler, then one
 * panel per variable) edits its settings through one shared set of choice, label and text widgets.
 * Each panel switch first writes the widgets back into the store for the panel being left, then
 * fills them from the new one. Correr or Paso turns the stored settings into a MotorAG that a
 * background MotorRunnerThread drives while a Graph shows progress.
 */
package com.zenbelor.gui;

import com.zenbelor.ag.GeneracionSimple;
import com.zenbelor.ag.GeneracionSimpleDeJong;
import com.zenbelor.ag.ICruzamiento;
import com.zenbelor.ag.IGeneracion;
import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.IMutacion;
import com.zenbelor.ag.ISeleccion;
import com.zenbelor.ag.MotorAG;
import com.zenbelor.ag.MotorException;
import com.zenbelor.ag.OperadorMultiple;
import com.zenbelor.ag.cruzamiento.CruzamientoMPX;
import com.zenbelor.ag.cruzamiento.CruzamientoSPX;
import com.zenbelor.ag.fitnessScaler.FitnessScaler;
import com.zenbelor.ag.fitnessScaler.FitnessScalerAxB;
import com.zenbelor.ag.fitnessScaler.FitnessScalerEspeciacion;
import com.zenbelor.ag.fitnessScaler.FitnessScalerInversa;
import com.zenbelor.ag.fitnessScaler.FitnessScalerPositive;
import com.zenbelor.ag.fitnessScaler.FitnessScalerSink;
import com.zenbelor.ag.individuo.FuncionExpresion;
import com.zenbelor.ag.individuo.IndividuoMultipleFuncionExpresion;
import com.zenbelor.ag.mutacion.MutacionBitFlip;
import com.zenbelor.ag.mutacion.MutacionHillClimber;
import com.zenbelor.util.ParseINI;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Applet con resolucion de funciones por AG
 */
public class FunctionSolverAppletAWT extends Applet implements IMsgSink, ComponentListener {

	/**
	 * Its constructor starts the daemon thread at once, and the thread then waits idle until a
	 * command is posted. Reset replaces this instance with a fresh one.
	 */
	MotorRunnerThread motorRunnerThread = new MotorRunnerThread(this);

	/**
	 * Stays null until initMotor succeeds. The runner thread dereferences it, so commands are
	 * posted only after initMotor has returned true.
	 */
	MotorAG motor = null;

	/**
	 * Index of the listParms panel whose values the widgets currently hold. -1 (PARM_NONE) means
	 * none, 0 to 2 are the general panels, and 3 and above are the per-variable panels. The save
	 * methods rely on it to know where the widget values belong.
	 */
	int lastListParms = -1;
	/**
	 * Index of the listArgs entry (crossover, mutation, range) shown inside a variable panel. It
	 * is -1 while a general panel is shown, which sends saveArgs, getArgs and loadArgs down their
	 * general-panel branch.
	 */
	int lastListArgs = -1;

	/**
	 * Settings for every function, one section per function name. The editors write into it
	 * through setParm, and initMotor reads the same keys back when it builds the motor.
	 */
	ParseINI props = new ParseINI();

	BorderLayout borderLayout1 = new BorderLayout();
	Label statusBar = new Label();
	Panel panel1 = new Panel();
	BorderLayout borderLayout2 = new BorderLayout();
	/**
	 * Set to true only by main. getParameter then reads system properties, because there is no
	 * applet context to read parameters from.
	 */
	boolean isStandalone = false;

	ScrollPane scrollPanel = new ScrollPane();

	Panel panelOpciones = new Panel();
	BorderLayout borderLayout3 = new BorderLayout();
	Panel panelButtons = new Panel();
	/**
	 * Receives the motor in initMotor and is reset by Reset. setGraphVarSelector tells it which
	 * variable to plot.
	 */
	Graph graph = new Graph(this);
	GridLayout gridLayout1 = new GridLayout();
	Button btnAyuda = new Button();
	Button btnPaso = new Button();
	Button btnReset = new Button();
	Button btnCorrer = new Button();
	List listFunciones = new List();
	/**
	 * Created in jbInit, filled from ayuda.txt in initialize, and shown or hidden by the Ayuda
	 * button.
	 */
	TextArea textAreaAyuda;

	//Get a parameter value
	public String getParameter(String key, String def) {
		// When standalone, the value comes from system properties. Otherwise the applet parameter
		// is used, and def is returned when that parameter is null.
		return isStandalone ? System.getProperty(key, def) : (getParameter(key) != null ? getParameter(key) : def);
	}

	//Construct the applet
	public FunctionSolverAppletAWT() {
	}

	//Initialize the applet
	public void init() {
		// jbInit must run first: it creates textAreaAyuda, which initialize then writes to. An
		// exception from either step is only printed, which leaves the applet partly set up.
		try {
			jbInit();
			initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//Component initialization
	private void jbInit() throws Exception {
		statusBar.setFont(new Font("Dialog", Font.BOLD, 12));
		statusBar.setForeground(Color.blue);
		statusBar.setText("Resuelve Funciones");
		setLayout(borderLayout1);
		panel1.setLayout(borderLayout2);
		panelOpciones.setLayout(borderLayout3);
		panelButtons.setLayout(gridLayout1);
		gridLayout1.setRows(5);
		gridLayout1.setColumns(1);
		btnAyuda.setLabel("Ayuda");
		btnAyuda.setActionCommand("Ayuda");
		btnPaso.setLabel("Paso");
		// Placed NORTH in the applet and kept hidden until Ayuda is pressed. initialize replaces
		// this text with the file contents or with a load-failure message.
		textAreaAyuda =
			new TextArea("Ayuda NO disponible. Verifique la existencia del archivo ayuda.txt", 7, 60, TextArea.SCROLLBARS_VERTICAL_ONLY);
		textAreaAyuda.setFont(new Font("Monospaced", Font.PLAIN, 12));
		this.add(textAreaAyuda, BorderLayout.NORTH);
		textAreaAyuda.setEditable(false);
		textAreaAyuda.setVisible(false);
		// Paso, Reset and Correr all share button_actionPerformed, which dispatches on the action
		// command. Paso sets no command, so AWT reports its label "Paso" instead.
		btnPaso.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				button_actionPerformed(e);
			}
		});
		btnReset.setActionCommand("Reset");
		btnReset.setLabel("Reset");
		btnReset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				button_actionPerformed(e);
			}
		});
		btnCorrer.setActionCommand("Correr");
		btnCorrer.setLabel("Correr");
		btnCorrer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				button_actionPerformed(e);
			}
		});
		// Ayuda has its own handler, which flips the button's command between "Ayuda" and
		// "finAyuda" to toggle the help text.
		btnAyuda.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnAyuda_actionPerformed(e);
			}
		});
		listFunciones.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				listFunciones_itemStateChanged(e);
			}
		});
		// These widgets are declared further down. Field initializers run before init is ever
		// called, so they already exist here.
		lblProbMut.setText("Prob. Mut:");
		lblProbMut.setVisible(false);
		editArg3.setText("12");
		comboSel.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				comboSel_itemStateChanged(e);
			}
		});
		editArg2.setText("12");
		editProbMut.setText("0.05");
		editProbMut.setVisible(false);
		editArg1.setText("12");
		listParms.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				listParms_itemStateChanged(e);
			}
		});
		lblFuncion.setFont(new Font("Dialog", Font.BOLD, 12));
		lblFuncion.setForeground(Color.blue);
		lblFuncion.setText("Funcion:                      ");
		lblFuncion.setVisible(false);
		editFuncion.setBackground(Color.cyan);
		// Pressing Enter in the function field calls setFuncion. That call recounts the variables
		// and rebuilds the per-variable panels if the expression changed.
		editFuncion.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setFuncion();
			}
		});
		editFuncion.setFont(new Font("Monospaced", Font.BOLD, 12));
		editFuncion.setForeground(Color.darkGray);
		editFuncion.setText("****Funcion****");
		editFuncion.setVisible(false);
		editPobInicial.setText("100");
		editPobInicial.setVisible(false);
		editProbCruz.setText("0.8");
		editProbCruz.setVisible(false);
		// Several widgets share a grid cell: editArg1 and lblPobInicial both sit at column 3, row
		// 2, and listArgs overlaps lblFuncion's row. loadParms switches visibility so that each
		// panel shows only its own occupant of the cell.
		panelParams.setLayout(gridBagLayout);
		lblArg3.setText("**********");
		lblArg2.setText("**********");
		lblArg1.setText("**********");
		listArgs.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				listArgs_itemStateChanged(e);
			}
		});
		lblProbCruz.setText("Prob. Cruz:");
		lblProbCruz.setVisible(false);
		lblPobInicial.setText("Pob. Inicial:");
		lblPobInicial.setVisible(false);
		this.add(statusBar, BorderLayout.SOUTH);
		this.add(panel1, BorderLayout.CENTER);
		panel1.add(panelOpciones, BorderLayout.SOUTH);
		panelOpciones.add(panelButtons, BorderLayout.EAST);
		// Stays hidden until initMotor fills it with the variable names of the function being
		// solved.
		graphVarSelector.setVisible(false);
		graphVarSelector.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setGraphVarSelector();
			}
		});
		panelButtons.add(graphVarSelector, null);
		panelButtons.add(btnAyuda, null);
		panelButtons.add(btnCorrer, null);
		panelButtons.add(btnPaso, null);
		panelButtons.add(btnReset, null);
		panelOpciones.add(listFunciones, BorderLayout.WEST);
		panelOpciones.add(panelParams, BorderLayout.CENTER);
		// The arguments are column, row, width in cells, height in cells, weights, anchor, fill,
		// insets and padding, in that order.
		panelParams.add(listParms, getGridBagConstraints(0, 0, 2, 2, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		panelParams.add(comboSel, getGridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		panelParams.add(lblArg1, getGridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		panelParams.add(lblArg2, getGridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		panelParams.add(editArg1, getGridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		panelParams.add(editArg2, getGridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		panelParams.add(lblArg3, getGridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		panelParams.add(listArgs, getGridBagConstraints(2, 0, 2, 2, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		panelParams.add(editArg3, getGridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		panelParams.add(lblFuncion, getGridBagConstraints(3, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		panelParams.add(editFuncion, getGridBagConstraints(3, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		panelParams.add(lblPobInicial, getGridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		panelParams.add(editPobInicial, getGridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		panelParams.add(lblProbCruz, getGridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		panelParams.add(editProbCruz, getGridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		panelParams.add(lblProbMut, getGridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		panelParams.add(editProbMut, getGridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		panel1.add(graph, BorderLayout.CENTER);
	}
	
	/**
	 * Builds a new constraints object for each add, so no two components share one instance. Every
	 * caller passes zero weights, so GridBagLayout gives no extra space to any cell and centres
	 * the grid inside panelParams.
	 */
	private GridBagConstraints getGridBagConstraints (int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill,
			Insets insets, int ipadx, int ipady){
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = gridx;
		constraints.gridy = gridy;
		constraints.gridwidth = gridwidth;
		constraints.gridheight = gridheight;
		constraints.weightx = weightx;
		constraints.weighty = weighty;
		constraints.anchor = anchor;
		constraints.fill = fill;
		constraints.insets = insets;
		constraints.ipadx = ipadx;
		constraints.ipady = ipady;
		return constraints;
	}
	
	/**
	 * Both size getters take their value from getSize() rather than from the Component fields.
	 */
	public int getWidth(){
		return getSize().width;
	}
	
	public int getHeight(){
		return getSize().height;
	}

	//Finish initializing the components
	private void initialize() {
		btnAyuda.setSize(btnAyuda.getSize().width, 10);
		graphVarSelector.setSize(25, 12);
		// A double click on the status bar shows a credit line, and three or more clicks show a
		// contact line. A single click changes nothing.
		statusBar.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {

				if (evt.getClickCount() == 2) {
					statusBar.setText("Motor de Algoritmos Genéticos - (u)2003, Juan Perez");
				} else if (evt.getClickCount() > 2) {
					statusBar.setText("Comments: contacto@correo.example");
				}
			}
		});

		try {
			//cargo la ayuda desde el jar file
			InputStream inputStream = this.getClass().getResourceAsStream("ayuda.txt");
			if (inputStream != null) {
				BufferedInputStream is = new BufferedInputStream(inputStream);
				byte[] CHUNK = new byte[1024];
				byte[] ayuda = new byte[0];
				int bytes = -1;
				// Each chunk read is appended by allocating an array of the old length plus the
				// bytes just read, then copying both parts in. For example, reads of 1024, 1024
				// and 452 bytes give arrays of 1024, 2048 and 2500 bytes. The loop ends when read
				// returns -1.
				while ((bytes = is.read(CHUNK)) != -1) {
					byte[] temp = new byte[ayuda.length + bytes];
					System.arraycopy(ayuda, 0, temp, 0, ayuda.length);
					System.arraycopy(CHUNK, 0, temp, ayuda.length, bytes);
					ayuda = temp;
				}
				// The bytes are decoded with the platform default charset.
				textAreaAyuda.setText(new String(ayuda));
				inputStream.close();
			} else {
				showMsg("No se puede cargar el archivo 'ayuda.txt'...");
				System.err.println("No se puede cargar el archivo 'ayuda.txt'...");
				textAreaAyuda.setText("No se pudo cargar el archivo 'ayuda.txt'");
			}
		} catch (Exception e) {
			e.printStackTrace();
			showMsg(e.toString());
		}

		//cargo las propiedades desde el jar file
		try {
			// Each section of funciones.ini becomes one selectable function. If the resource is
			// missing, props stays empty and the function list shows nothing.
			InputStream inputStream = this.getClass().getResourceAsStream("funciones.ini");
			if (inputStream != null) {
				props.load(inputStream);
				inputStream.close();
			} else {
				showMsg("No se puede cargar el archivo 'funciones.ini'...");
				System.err.println("No se puede cargar el archivo 'funciones.ini'...");
			}
		} catch (Exception e) {
			e.printStackTrace();
			showMsg(e.toString());
		}

		// Adds the section names to listFunciones in the order ParseINI enumerates them. The
		// status bar is left showing the message for the last name parsed.
		Enumeration enumeration = props.sectionNames();
		while (enumeration.hasMoreElements()) {
			String funcName = (String) enumeration.nextElement();
			showMsg("Parseando funcion " + funcName);
			listFunciones.add(funcName);
		}
		// Registered only after all widgets exist and are filled, because componentResized
		// relayouts them.
		addComponentListener(this);
	}

	//Start the applet
	public void start() {
	}

	//Stop the applet
	public void stop() {
	}

	//Destroy the applet
	public void destroy() {
	}

	//Get Applet information
	public String getAppletInfo() {
		return "Applet Information";
	}

	//Get parameter info
	public String[][] getParameterInfo() {
		return null;
	}

	//Main method
	public static void main(String[] args) {
		FunctionSolverAppletAWT applet = new FunctionSolverAppletAWT();
		applet.isStandalone = true;
		// The overridden setTitle turns on window events. Because main calls setTitle,
		// WINDOW_CLOSING reaches processWindowEvent, which then exits the VM.
		Frame frame = new Frame() {
			protected void processWindowEvent(WindowEvent e) {
					super.processWindowEvent(e);
							if (e.getID() == WindowEvent.WINDOW_CLOSING) {
								System.exit(0);
							}
				
			}
			public synchronized void setTitle(String title) {
				super.setTitle(title);
				enableEvents(AWTEvent.WINDOW_EVENT_MASK);
			}
		};
		frame.setTitle("MotorAG");
		frame.setBackground(Color.lightGray);
		frame.add(applet, BorderLayout.CENTER);
		// Calls init and start by hand, as a browser would. The frame is then sized at 480 by 380
		// and centred; on a 1920 by 1080 screen it lands at (720, 350).
		applet.init();
		applet.start();
		frame.setSize(480, 380);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		frame.setLocation((d.width - frame.getSize().width) / 2, (d.height - frame.getSize().height) / 2);
		frame.setVisible(true);
	}

	//IMsgSink implementation
	public void showMsg(String msg) {
		// Also called from MotorRunnerThread, so the status label is updated from outside the AWT
		// event thread as well.
		statusBar.setText(msg);
	}

	void btnAyuda_actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equalsIgnoreCase("Ayuda")) {
			btnAyuda.setActionCommand("finAyuda");
			textAreaAyuda.setVisible(true);
			btnAyuda.setLabel("Ayuda-");
		} else {
			btnAyuda.setActionCommand("Ayuda");
			textAreaAyuda.setVisible(false);
			btnAyuda.setLabel("Ayuda");
		}

		// Showing or hiding the NORTH help area changes the space left for everything below it. So
		// the applet, panel1, panelButtons and the nested panels are laid out again, from the
		// outside in.
		doLayout();
		panel1.doLayout();
		panelButtons.doLayout();
		refreshLayout();
	}

	void listFunciones_itemStateChanged(ItemEvent e) {
		showMsg(listFunciones.getSelectedItem() + " seleccionado");
		// procesoSeleccion stores the current widgets under the previous function before it
		// switches funcName to the new one.
		procesoSeleccion();
	}

	void setGraphVarSelector() {
		showMsg(graphVarSelector.getSelectedItem() + " seleccionado");
		// The selector's index maps to the variable: index 0 is f(1), index 1 is f(2), and so on.
		graph.setCurVarIndependiente(graphVarSelector.getSelectedIndex());
	}

	/**
	 * The ini section used by getParm, setParm and the get*Prop readers. It is empty until a
	 * function is chosen.
	 */
	protected String funcName = "";

	/**
	 * The PARM_* indices address listParms. Index 3 and above are variable panels: index 3 is
	 * variable 1 and stores keys with a "_1" suffix, index 4 is variable 2, and so on.
	 */
	private final static int PARM_NONE = -1;
	private final static int PARM_GENERACION = 0;
	private final static int PARM_SELECCION = 1;
	private final static int PARM_FITNESS_SCALER = 2;
	private final static int PARM_INDIVIDUO_ARGS = 3;

	/**
	 * These indices address listArgs. loadParms adds its three entries in this same order.
	 */
	private final static int PARM_CRUZAMIENTO = 0;
	private final static int PARM_MUTACION = 1;
	private final static int PARM_RANGO = 2;

	private void procesoSeleccion() {
		// Runs while funcName still names the old function, so the old panel's values go into the
		// old section.
		saveParms();
		// The saves above went to the old function. NONE makes the saveParms and saveArgs in the
		// call below write nothing into the newly selected one.
		lastListParms = PARM_NONE;
		lastListArgs = -1;
		funcName = (String) listFunciones.getSelectedItem();
		// The three general panels are rebuilt first, and setCantParms then appends one panel per
		// variable of the new function.
		listParms.removeAll();
		listParms.add("Generacion", PARM_GENERACION);
		listParms.add("Seleccion", PARM_SELECCION);
		listParms.add("FitnessScaler", PARM_FITNESS_SCALER);

		setCantParms();
		// select does not fire an ItemEvent in AWT, so the handler is called directly. It ignores
		// its event argument, so null is acceptable.
		listParms.select(0);
		listParms_itemStateChanged(null);
	}

	void listParms_itemStateChanged(ItemEvent e) {
		// Order matters: save under the old panel index, then switch, then fill the widgets from
		// the new panel. Saving a new function rebuilds the variable entries and drops the
		// selection, so it is chosen again.
		int seleccion = listParms.getSelectedIndex();
		saveParms();
		saveArgs();
		// If the old index no longer exists after a rebuild, nothing is selected. lastListParms
		// then becomes -1 and loadParms shows no panel.
		if (listParms.getSelectedIndex() != seleccion && seleccion < listParms.getItemCount())
			listParms.select(seleccion);
		lastListParms = listParms.getSelectedIndex();
		loadParms();
		refreshLayout();
	}

	/**
	 * Removes every entry from index 3 on, then reads IndividuoParametros from the current
	 * section, with 1 as the default. A non-numeric value throws NumberFormatException out of this
	 * method.
	 */
	private void setCantParms() {

		while (listParms.getItemCount() > PARM_INDIVIDUO_ARGS) {
			listParms.remove(PARM_INDIVIDUO_ARGS);
		}

		int cantParams = Integer.parseInt(props.getProperty(funcName, "IndividuoParametros", "1"));
		if (cantParams != 1) {
			// List.add appends when the index is at or past the item count, so the entries land at
			// indices 3, 4, 5 and so on. With 3 variables, "Variable f(1)", "f(2)" and "f(3)" sit
			// at 3, 4 and 5. A count of 0 adds no variable panel.
			for (int i = 2; i <= cantParams + 1; i++) {
				listParms.add("Variable f(" + (i - 1) + ")", i + 2);
			}
		} else {
			listParms.add("Variable x", PARM_INDIVIDUO_ARGS);
		}
	}

	private void setFuncion() {
		// Compares the stored expression with the field, trimmed and ignoring case. Only a changed
		// expression triggers a recount of the variables.
		if (!getParm("Funcion", "none").toLowerCase().trim().equalsIgnoreCase(editFuncion.getText().toLowerCase().trim())) {
			// si la expresion es nueva, buscamos cantidad de parametros
			String expr = editFuncion.getText().trim();
			int indexOf;
			int index2;
			int cantVars = 0;
			// The count is the highest f(n) index, not the number of distinct variables. For
			// "f(1)*f(3)": the first match gives 1, the text becomes ")*f(3)", the next match
			// gives 3, and the result is 3. An expression without "f(" counts as a single
			// variable.
			if (expr.indexOf("f(") != -1) {
				while ((indexOf = expr.indexOf("f(")) != -1) {

					index2 = expr.indexOf(")", indexOf);
					// A missing ")" or a non-integer index such as "f(a)" or "f()" marks the
					// expression as malformed with -1. The variable count is then left unchanged.
					if (index2 == -1) {
						showMsg("Warning: expresión mal formada (parentesis no balanceados)");
						cantVars = -1;
						break;
					}
					try {
						int varId = Integer.parseInt(expr.substring(indexOf + 2, index2));
						if (varId > cantVars) {
							cantVars = varId;
						}
					} catch (NumberFormatException e) {
						showMsg("Warning: expresion mal formada: " + expr.substring(indexOf, index2 + 1));
						cantVars = -1;
						break;
					}
					// The remaining text keeps the ")" and starts past the current "f(", so each
					// pass moves forward and the loop ends.
					expr = expr.substring(index2);
				}
			} else {
				cantVars = 1;
			}
	
			if (cantVars != -1) {
				// Stores the new count before setCantParms, which reads it back to rebuild the
				// variable panels.
				props.setProperty(funcName, "IndividuoParametros", cantVars + "");
				showMsg("La funcion contiene " + cantVars + " variables");
				setCantParms();
				refreshLayout();
			}
		}
		// The expression is stored even when it was malformed, although the variable count is not
		// updated in that case.
		setParm("Funcion", editFuncion.getText().trim());
	}

	/**
	 * Writes the widgets into props for the panel in lastListParms. For the selection and scaler
	 * panels, the choice is read at lastComboSel rather than the current selection, because the
	 * combo's handler updates lastComboSel only after saving.
	 */
	protected void saveParms() {
		switch (lastListParms) {
			case PARM_NONE :
				//nada
				break;
			case PARM_GENERACION :
				// The generation panel shows no argument fields, so it reads the current choice
				// directly.
				setParm("Generacion", comboSel.getSelectedItem());
				setFuncion();
				setParm("PoblacionInicial", editPobInicial.getText());
				setParm("ProbabilidadCruzamiento", editProbCruz.getText());
				setParm("ProbabilidadMutacion", editProbMut.getText());
				break;
			case PARM_SELECCION :
				setParm("Seleccion", comboSel.getItem(lastComboSel));
				switch (lastComboSel) {
					// Only the tournament variants store Q and K. The other selection types keep
					// no arguments.
					case 2 : // TorneoQK
						setParm("SeleccionParmQ", editArg1.getText());
						setParm("SeleccionParmK", editArg2.getText());
						break;
					case 4 : // Elitista+TorneoQK
						setParm("SeleccionParmQ", editArg1.getText());
						setParm("SeleccionParmK", editArg2.getText());
						break;
				}
				// This panel shows the function field too.
				setFuncion();
				break;
			case PARM_FITNESS_SCALER :
				setParm("FitnessScaler", comboSel.getItem(lastComboSel));
				switch (lastComboSel) {
					case 1 : // AxB
						setParm("FitnessScalerParmA", editArg1.getText());
						setParm("FitnessScalerParmB", editArg2.getText());
						break;
					case 4 : // Especiacion
						setParm("FitnessScalerParmSigma", editArg1.getText());
						break;
					case 5 : // Positivo+AxB
						setParm("FitnessScalerParmA", editArg1.getText());
						setParm("FitnessScalerParmB", editArg2.getText());
						break;
				}
				setFuncion();
				break;
			// Every variable panel, at index 3 and above.
			default :
				saveArgs();
				break;
		}
	}

	/**
	 * Clears listArgs and comboSel, then fills the widgets for the panel in lastListParms. If a
	 * stored choice name is not one of the items, select(String) changes nothing, so the first
	 * item added, which Choice selects automatically, stays selected.
	 */
	protected void loadParms() {

		listArgs.removeAll();
		comboSel.removeAll();
		lastComboSel = 0;

		switch (lastListParms) {
			case PARM_NONE :
				break;
			case PARM_GENERACION :
				comboSel.addItem("Simple");
				comboSel.addItem("DeJong");
				comboSel.select(getParm("Generacion", "DeJong"));
				editFuncion.setText(getParm("Funcion", "Introduzca la funcion"));
				editPobInicial.setText(getParm("PoblacionInicial", "100"));
				editProbCruz.setText(getParm("ProbabilidadCruzamiento", "0.85"));
				editProbMut.setText(getParm("ProbabilidadMutacion", "0.05"));
				lastComboSel = comboSel.getSelectedIndex();
				// Generation uses the fixed population and probability fields instead of the
				// argument rows. lastListArgs is -1 so that later saves take the general-panel
				// branch.
				resetArgs();
				listArgs.setVisible(false);
				setGenParmsVisible(true, true);
				lastListArgs = -1;
				break;
			case PARM_SELECCION :
				listArgs.setVisible(false);
				setGenParmsVisible(false, true);
				lastListArgs = -1;
				resetArgs();
				comboSel.addItem("Ruleta");
				comboSel.addItem("Estocastico Univ");
				comboSel.addItem("TorneoQK");
				comboSel.addItem("Elitista+Ruleta");
				comboSel.addItem("Elitista+TorneoQK");
				comboSel.addItem("Elitista+Estocas");
				comboSel.select(getParm("Seleccion", "Ruleta"));
				lastComboSel = comboSel.getSelectedIndex();
				// 0 = Ruleta
				// 1 = Estocastico Univ
				// 2 = TorneoQK
				// 3 = Elitista+Ruleta
				// 4 = Elitista+TorneoQK
				// 5 = Elitista+Estocas
				switch (comboSel.getSelectedIndex()) {
					// The stored Q and K are shown if present. Otherwise the defaults apply: 2 and
					// 5 for TorneoQK, 2 and 3 for the elitist version.
					case 2 : // TorneoQK
						setArgs1("Q", "SeleccionParmQ", "2");
						setArgs2("K", "SeleccionParmK", "5");
						break;
					case 4 : // Elitista+TorneoQK
						setArgs1("Q", "SeleccionParmQ", "2");
						setArgs2("K", "SeleccionParmK", "3");
						break;
				}
				break;
			case PARM_FITNESS_SCALER :
				listArgs.setVisible(false);
				setGenParmsVisible(false, true);
				lastListArgs = -1;
				resetArgs();
				comboSel.addItem("Ninguno");
				comboSel.addItem("ScalerAxB");
				comboSel.addItem("Inversa");
				comboSel.addItem("Positivo");
				comboSel.addItem("Especiacion");
				comboSel.addItem("Positivo+AxB");
				comboSel.addItem("Positivo+Inversa");
				comboSel.addItem("Inversa+Positivo");
				comboSel.select(getParm("FitnessScaler", "Ninguno"));
				lastComboSel = comboSel.getSelectedIndex();

				switch (comboSel.getSelectedIndex()) {
					case 1 : // AxB
						setArgs1("A", "FitnessScalerParmA", "-1");
						setArgs2("B", "FitnessScalerParmB", "0");
						break;
					case 4 : // Especiacion
						setArgs1("Sigma", "FitnessScalerParmSigma", "20");
						// The same one-variable rule makes initMotor refuse to build the motor, so
						// this warning shows the problem early.
						if (Integer.parseInt(props.getProperty(funcName, "IndividuoParametros", "1")) != 1) {
							showMsg("Warning: el scaler de especiacion solo funciona con funciones de 1 sola variable");
						}
						break;
					case 5 : // Positivo+AxB
						setArgs1("A", "FitnessScalerParmA", "-1");
						setArgs2("B", "FitnessScalerParmB", "0");
						break;
				}
				break;
			default :
				// Variable panel. List.add appends when the index is past the count, so
				// Cruzamiento, Mutacion and Rango end up at 0, 1 and 2, matching the PARM_*
				// argument indices. The crossover entry is selected and loaded first.
				lastListArgs = PARM_CRUZAMIENTO;
				listArgs.add("Cruzamiento", 1);
				listArgs.add("Mutacion", 2);
				listArgs.add("Rango", 3);
				listArgs.select(PARM_CRUZAMIENTO);
				listArgs.setVisible(true);
				setGenParmsVisible(false, false);
				refreshLayout();
				loadArgs();
		}
		refreshLayout();

	}

	/**
	 * visible controls the population and probability fields, and funcVisible the function field.
	 * Generation shows both, selection and scaler only the function field, and variable panels
	 * neither.
	 */
	private void setGenParmsVisible(boolean visible, boolean funcVisible) {
		lblFuncion.setVisible(funcVisible);
		editFuncion.setVisible(funcVisible);
		lblPobInicial.setVisible(visible);
		editPobInicial.setVisible(visible);
		lblProbCruz.setVisible(visible);
		editProbCruz.setVisible(visible);
		lblProbMut.setVisible(visible);
		editProbMut.setVisible(visible);
	}

	/**
	 * These are comboSel indices inside the variable panels. They match the order in which
	 * loadArgs adds the operator names.
	 */
	final static int TIPO_CRUC_SPX = 0;
	final static int TIPO_CRUC_MPX = 1;

	final static int TIPO_MUTA_BITFLIP = 0;
	final static int TIPO_MUTA_HICLIMBER = 1;

	final static int TIPO_RANGO_RANGO = 0;

	/**
	 * With lastListArgs at -1, only the selection and scaler settings are rewritten. Otherwise the
	 * current variable's crossover, mutation or range is saved, and because lastListParms is at
	 * least 3, setParm adds the "_n" suffix to each key.
	 */
	protected void saveArgs() {
		if (lastListArgs == -1) {
			//caso procesamiento seleccion
			switch (lastListParms) {
				case PARM_NONE :
					//nada
					break;
				case PARM_GENERACION :
					break;
				case PARM_SELECCION :
					setParm("Seleccion", comboSel.getItem(lastComboSel));
					switch (lastComboSel) {
						case 2 : // TorneoQK
							setParm("SeleccionParmQ", editArg1.getText());
							setParm("SeleccionParmK", editArg2.getText());
							break;
						case 4 : // Elitista+TorneoQK
							setParm("SeleccionParmQ", editArg1.getText());
							setParm("SeleccionParmK", editArg2.getText());
							break;
					}
					break;
				case PARM_FITNESS_SCALER :
					setParm("FitnessScaler", comboSel.getItem(lastComboSel));
					switch (lastComboSel) {
						case 1 : // AxB
							setParm("FitnessScalerParmA", editArg1.getText());
							setParm("FitnessScalerParmB", editArg2.getText());
							break;
						case 4 : // Especiacion
							setParm("FitnessScalerParmSigma", editArg1.getText());
							break;
						case 5 : // Positivo+AxB
							setParm("FitnessScalerParmA", editArg1.getText());
							setParm("FitnessScalerParmB", editArg2.getText());
							break;
					}
					break;
			}
			return;
		}
		switch (lastListArgs) {
			case PARM_CRUZAMIENTO :
				setParm("Cruzamiento", comboSel.getItem(lastComboSel));
				switch (lastComboSel) {
					case TIPO_CRUC_SPX :
						break;
					case TIPO_CRUC_MPX :
						setParm("CruzamientoParmCrossPoints", editArg1.getText());
						break;
				}
				break;
			case PARM_MUTACION :
				setParm("Mutacion", comboSel.getItem(lastComboSel));
				switch (lastComboSel) {
					case TIPO_MUTA_BITFLIP :
						break;
					case TIPO_MUTA_HICLIMBER :
						setParm("MutacionParmHillClimberN", editArg1.getText());
						break;
				}
				break;
			case PARM_RANGO :
				// The range panel hides comboSel when it loads, so leaving that panel makes the
				// choice visible again for the next panel.
				comboSel.setVisible(true);
				setParm("RangoIzq", editArg1.getText());
				setParm("RangoDer", editArg2.getText());
				setParm("RangoBits", editArg3.getText());
				break;
		}
	}

	/**
	 * Called after the operator choice changes. It redraws only the argument rows for the item now
	 * selected, reading them from props, and does not rebuild comboSel the way loadArgs does.
	 */
	protected void getArgs() {
		if (lastListArgs == -1) {
			//caso procesamiento seleccion
			switch (lastListParms) {
				case PARM_NONE :
					//nada
					break;
				case PARM_SELECCION :
					resetArgs();
					comboSel.select(lastComboSel);
					switch (comboSel.getSelectedIndex()) {
						// TorneoQK and Elitista+TorneoQK share the SeleccionParmQ and
						// SeleccionParmK keys. A Q saved under one therefore reappears under the
						// other, and the different K defaults apply only while nothing is stored.
						case 2 : // TorneoQK
							setArgs1("Q", "SeleccionParmQ", "2");
							setArgs2("K", "SeleccionParmK", "5");
							break;
						case 4 : // Elitista+TorneoQK
							setArgs1("Q", "SeleccionParmQ", "2");
							setArgs2("K", "SeleccionParmK", "3");
							break;
					}
					break;
				case PARM_FITNESS_SCALER :
					resetArgs();
					comboSel.select(lastComboSel);
					switch (comboSel.getSelectedIndex()) {
						case 1 : // AxB
							setArgs1("A", "FitnessScalerParmA", "-1");
							setArgs2("B", "FitnessScalerParmB", "0");
							break;
						case 4 : // Especiacion
							setArgs1("Sigma", "FitnessScalerParmSigma", "20");
							if (Integer.parseInt(props.getProperty(funcName, "IndividuoParametros", "1")) != 1) {
								showMsg("Warning: el scaler de especiacion solo funciona con funciones de 1 sola variable");
							}
							break;
						case 5 : // Positivo+AxB
							setArgs1("A", "FitnessScalerParmA", "-1");
							setArgs2("B", "FitnessScalerParmB", "0");
							break;
					}
					break;
				case PARM_GENERACION :
					break;
			}
			return;
		}

		resetArgs();
		switch (lastListArgs) {
			case PARM_CRUZAMIENTO :
				comboSel.select(lastComboSel);
				switch (comboSel.getSelectedIndex()) {
					case TIPO_CRUC_SPX :
						break;
					case TIPO_CRUC_MPX :
						setArgs1("CrossPoints", "CruzamientoParmCrossPoints", "3");
						break;
				}
				break;
			case PARM_MUTACION :
				comboSel.select(lastComboSel);
				switch (comboSel.getSelectedIndex()) {
					case TIPO_MUTA_BITFLIP :
						break;
					case TIPO_MUTA_HICLIMBER :
						setArgs1("N", "MutacionParmHillClimberN", "3");
						break;
				}
				break;
			case PARM_RANGO :
				setArgs1("Desde", "RangoIzq", "-15");
				setArgs2("Hasta", "RangoDer", "+15");
				setArgs3("Bits", "RangoBits", "30");
				break;
		}
		refreshLayout();
	}

	/**
	 * Rebuilds comboSel for the selected listArgs entry, selects the stored operator and shows its
	 * argument fields. In the range panel comboSel is left empty, so lastComboSel ends up as -1;
	 * the range save does not use it.
	 */
	protected void loadArgs() {
		if (lastListArgs == -1) {
			//caso procesamiento seleccion
			return;
		}
		comboSel.removeAll();
		resetArgs();
		switch (lastListArgs) {
			case PARM_CRUZAMIENTO :
				comboSel.add("SPX");
				comboSel.add("MPX");
				comboSel.select(getParm("Cruzamiento", "SPX"));
				switch (comboSel.getSelectedIndex()) {
					case TIPO_CRUC_SPX :
						break;
					case TIPO_CRUC_MPX :
						setArgs1("CrossPoints", "CruzamientoParmCrossPoints", "3");
						break;
				}
				break;
			case PARM_MUTACION :
				comboSel.add("BitFlip");
				comboSel.add("HillClimber");
				comboSel.select(getParm("Mutacion", "BitFlip"));
				switch (comboSel.getSelectedIndex()) {
					case TIPO_MUTA_BITFLIP :
						break;
					case TIPO_MUTA_HICLIMBER :
						setArgs1("N", "MutacionParmHillClimberN", "3");
						break;
				}
				break;
			case PARM_RANGO :
				comboSel.setVisible(false);
				// The range defaults are -15 to +15 with 30 bits. initMotor parses the first two
				// as doubles and the bit count as an int.
				setArgs1("Desde", "RangoIzq", "-15");
				setArgs2("Hasta", "RangoDer", "+15");
				setArgs3("Bits", "RangoBits", "30");
				break;
		}
		lastComboSel = comboSel.getSelectedIndex();
	}

	/**
	 * Hides all three label and field pairs. The setArgs helpers then show only the pairs that the
	 * current choice uses.
	 */
	private void resetArgs() {
		lblArg1.setVisible(false);
		editArg1.setVisible(false);
		lblArg2.setVisible(false);
		editArg2.setVisible(false);
		lblArg3.setVisible(false);
		editArg3.setVisible(false);
	}

	/**
	 * The label gets the caption, and the field gets the stored value or the default. getParm
	 * applies the per-variable suffix when a variable panel is open.
	 */
	private void setArgs1(String lbl, String prop, String def) {
		lblArg1.setText(lbl);
		editArg1.setText(getParm(prop, def));
		lblArg1.setVisible(true);
		editArg1.setVisible(true);
	}

	private void setArgs2(String lbl, String prop, String def) {
		lblArg2.setText(lbl);
		editArg2.setText(getParm(prop, def));
		lblArg2.setVisible(true);
		editArg2.setVisible(true);
	}
	private void setArgs3(String lbl, String prop, String def) {
		lblArg3.setText(lbl);
		editArg3.setText(getParm(prop, def));
		lblArg3.setVisible(true);
		editArg3.setVisible(true);
	}

	/**
	 * The arguments are saved under the old listArgs index and lastComboSel. lastComboSel is then
	 * zeroed, and loadArgs sets it to the operator actually selected.
	 */
	void listArgs_itemStateChanged(ItemEvent e) {
		showMsg(listArgs.getSelectedItem() + " seleccionado");
		saveArgs();
		lastListArgs = listArgs.getSelectedIndex();
		lastComboSel = 0;
		loadArgs();
		refreshLayout();
	}

	/**
	 * On variable panels, the key gets a suffix equal to the panel index minus 2. For example,
	 * "RangoIzq" on panel 4 becomes "RangoIzq_2". initMotor builds the same names through parmNum
	 * = i+1, which keeps the editors and the motor in step.
	 */
	private String getParm(String parm, String def) {
		if (lastListParms >= PARM_INDIVIDUO_ARGS) {
			return props.getProperty(funcName, parm + "_" + (lastListParms - PARM_INDIVIDUO_ARGS + 1), def);
		} else {
			return props.getProperty(funcName, parm, def);
		}
	}

	private void setParm(String parm, String value) {
		if (lastListParms >= PARM_INDIVIDUO_ARGS) {
			props.setProperty(funcName, parm + "_" + (lastListParms - PARM_INDIVIDUO_ARGS + 1), value);
		} else {
			props.setProperty(funcName, parm, value);
		}
	}

	/**
	 * Index of the comboSel item whose arguments are in the widgets. The saves read it because,
	 * when the ItemEvent arrives, the Choice already shows the new item.
	 */
	protected int lastComboSel = 0;

	void comboSel_itemStateChanged(ItemEvent e) {
		// Save under the old item, then record the new one, then show its arguments. In this
		// order, each item's values are kept separately.
		saveArgs();
		lastComboSel = comboSel.getSelectedIndex();
		getArgs();
	}

	/**
	 * Set to true when initMotor succeeds and back to false by Reset. It decides whether Correr or
	 * Paso must build a motor first, and the edit fields stay disabled while it is true.
	 */
	private boolean running = false;
	Label lblProbMut = new Label();
	TextField editArg3 = new TextField();
	Choice comboSel = new Choice();
	Choice graphVarSelector = new Choice();
	
	TextField editArg2 = new TextField();
	TextField editProbMut = new TextField();
	TextField editArg1 = new TextField();
	List listParms = new List();
	GridBagLayout gridBagLayout = new GridBagLayout();
	Label lblFuncion = new Label();
	TextField editFuncion = new TextField(15);
	TextField editPobInicial = new TextField();
	TextField editProbCruz = new TextField();
	Panel panelParams = new Panel();
	Label lblArg3 = new Label();
	Label lblArg2 = new Label();
	Label lblArg1 = new Label();
	List listArgs = new List();
	Label lblProbCruz = new Label();
	Label lblPobInicial = new Label();

	/**
	 * Only the value fields and comboSel are disabled. The navigation lists stay usable while the
	 * motor runs.
	 */
	private void setEditable(boolean editable) {
		editArg1.setEnabled(editable);
		editArg2.setEnabled(editable);
		editArg3.setEnabled(editable);
		comboSel.setEnabled(editable);
		editFuncion.setEnabled(editable);
		editPobInicial.setEnabled(editable);
		editProbCruz.setEnabled(editable);
		editProbMut.setEnabled(editable);
	}

	private void refreshLayout() {
		panelOpciones.doLayout();
		panelParams.doLayout();
	}

	/**
	 * The number of iterations passed to iterarN when Correr is pressed again during a run. It is
	 * also the runner's starting NVeces.
	 */
	private static int IterarNVeces = 50;

	void button_actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		try {
			if (command.equalsIgnoreCase("Reset")) {
				// Reset acts only while running. It stops the thread, unlocks the editors, clears
				// the graph and installs a fresh idle runner. running goes back to false, so the
				// next Correr or Paso builds a new motor from the current settings.
				if (running) {
					running = false;
					refreshLayout();
					motorRunnerThread.stop();
					setEditable(true);
					graph.reset();
					motorRunnerThread = new MotorRunnerThread(this);
					return;
				}
			}

			if (command.equalsIgnoreCase("Correr")) {
				// The first Correr builds the motor and starts iterar. Later presses post
				// iterarN(50) to the same runner.
				if (!running) {
					if (initMotor())
						motorRunnerThread.iterar();
					return;
				} else if (running) {
					motorRunnerThread.iterarN(IterarNVeces);
					return;
				}
			}

			if (command.equalsIgnoreCase("Paso")) {
				// Paso also builds the motor on first use. After that, each press posts one
				// iterarOnce step.
				if (!running) {
					if (initMotor())
						motorRunnerThread.paso();
					return;
				} else if (running) {
					motorRunnerThread.paso();
					return;
				}
			}
		} catch (Throwable ex) {
			showMsg("Error en Motor: " + ex.toString());
			ex.printStackTrace();
		}

	}

	/**
	 * A parmNum of 0 reads the bare key, and n > 0 reads key_n. A missing key yields "No
	 * definido", which fails to parse and is rethrown as a MotorException naming the property.
	 */
	private double getDoubleProp(String prop, int parmNum) throws Exception {
		try {
			return new Double(
				props.getProperty(funcName, prop + ((parmNum > 0) ? ("_" + parmNum) : ""), "No definido")).doubleValue();
		} catch (Exception e) {
			throw new MotorException("Error parseando property: " + prop + " -> " + e.toString());
		}
	}

	private int getIntProp(String prop, int parmNum) throws Exception {
		try {
			return new Integer(props.getProperty(funcName, prop + ((parmNum > 0) ? ("_" + parmNum) : ""), "No definido")).intValue();
		} catch (Exception e) {
			throw new MotorException("Error parseando property: " + prop + " -> " + e.toString());
		}
	}

	/**
	 * Returns "No definido" for a missing key. That name matches no operator, so the selection,
	 * crossover, mutation and generation choices throw, while an unmatched scaler leaves no
	 * scaler.
	 */
	private String getStringProp(String prop, int parmNum) {
		return props.getProperty(funcName, prop + ((parmNum > 0) ? ("_" + parmNum) : ""), "No definido");
	}

	

	public boolean initMotor() {
		// Flushes the visible widgets into props first, so the motor is built from what is on
		// screen.
		saveParms();
		saveArgs();
		try {
			//ver el tema excepciones Parms..
			showMsg("Parseando datos...");

			
			// Read with no fallback, so a function whose section lacks IndividuoParametros cannot
			// start.
			int cantParms = getIntProp("IndividuoParametros", 0);
			
			
			graphVarSelector.removeAll();
			
			// With several variables, the selector lists f(1) to f(n) and tells the graph to plot
			// the first. With one, it shows a disabled "x" and the graph is not told a variable.
			if(cantParms!=1){
				for (int i = 0; i < cantParms; i++) {
					graphVarSelector.addItem("f("+(i+1)+")");
				}
				
				graphVarSelector.select(0);
				graphVarSelector.setEnabled(true);
				graphVarSelector.setVisible(true);
				setGraphVarSelector();
				refreshLayout(); 
			}else{
			  graphVarSelector.addItem("x");
			  graphVarSelector.select(0);
			  graphVarSelector.setEnabled(false);	
			  graphVarSelector.setVisible(true);
			  refreshLayout();
			}
			
			// Stays null for "Ninguno" or any unlisted name, and is passed on as null.
			FitnessScaler fitnessScaler = null;

			// vectores de parametros por variable!!!
			IIndividuo[] parmIndividuo = new IIndividuo[cantParms];
			ICruzamiento[] parmCruzamiento = new ICruzamiento[cantParms];
			IMutacion[] parmMutacion = new IMutacion[cantParms];

			String tipoSeleccion = getStringProp("Seleccion", 0);
			ISeleccion seleccion;

			if (tipoSeleccion.equalsIgnoreCase("Ruleta")) {
				seleccion = new com.zenbelor.ag.seleccion.SeleccionRuleta();
			} else if (tipoSeleccion.equalsIgnoreCase("Estocastico Univ")) {
				seleccion = new com.zenbelor.ag.seleccion.SeleccionEstocasticaUniversal();
			} else if (tipoSeleccion.equalsIgnoreCase("TorneoQK")) {
				seleccion =
					new com.zenbelor.ag.seleccion.SeleccionTorneoQK(
						getIntProp("SeleccionParmQ", 0),
						getIntProp("SeleccionParmK", 0));
			} else if (tipoSeleccion.equalsIgnoreCase("Elitista+Ruleta")) {
				seleccion = new com.zenbelor.ag.seleccion.SeleccionElitista(new com.zenbelor.ag.seleccion.SeleccionRuleta());
			} else if (tipoSeleccion.equalsIgnoreCase("Elitista+TorneoQK")) {
				seleccion =
					new com.zenbelor.ag.seleccion.SeleccionElitista(
						new com.zenbelor.ag.seleccion.SeleccionTorneoQK(getIntProp("SeleccionParmQ", 0), getIntProp("SeleccionParmK", 0)));
			} else if (tipoSeleccion.equalsIgnoreCase("Elitista+Estocas")) {
				seleccion =
					new com.zenbelor.ag.seleccion.SeleccionElitista(
						new com.zenbelor.ag.seleccion.SeleccionEstocasticaUniversal());
			} else {
				throw new IllegalArgumentException("El operador de seleccion es invalido");
			}

			String tipoFitnessScaler = getStringProp("FitnessScaler", 0);
			// Each scaler wraps a FitnessScalerSink. Combined names nest one scaler inside
			// another, with the first-named scaler on the outside; for example, "Positivo+AxB"
			// becomes Positive around AxB around the sink.
			if (tipoFitnessScaler.equalsIgnoreCase("ScalerAxB")) {
				fitnessScaler =
					new FitnessScalerAxB(new FitnessScalerSink(), getDoubleProp("FitnessScalerParmA", 0), getDoubleProp("FitnessScalerParmB", 0));
			} else if (tipoFitnessScaler.equalsIgnoreCase("Inversa")) {
				fitnessScaler = new FitnessScalerInversa(new FitnessScalerSink());
			} else if (tipoFitnessScaler.equalsIgnoreCase("Positivo")) {
				fitnessScaler = new FitnessScalerPositive(new FitnessScalerSink());
			} else if (tipoFitnessScaler.equalsIgnoreCase("Especiacion")) {
				fitnessScaler = new FitnessScalerEspeciacion(new FitnessScalerSink(), getIntProp("FitnessScalerParmSigma", 0));
				// Rejects especiacion for any function with a count other than 1, which mirrors
				// the warning shown in the editor.
				if (Integer.parseInt(props.getProperty(funcName, "IndividuoParametros", "1")) != 1) {
					throw new MotorException("El scaler de especiacion solo funciona con funciones de 1 sola variable");
				}
			} else if (tipoFitnessScaler.equalsIgnoreCase("Positivo+AxB")) {
				fitnessScaler =
					new FitnessScalerPositive(
						new FitnessScalerAxB(new FitnessScalerSink(), getDoubleProp("FitnessScalerParmA", 0), getDoubleProp("FitnessScalerParmB", 0)));
			} else if (tipoFitnessScaler.equalsIgnoreCase("Positivo+Inversa")) {
				fitnessScaler = new FitnessScalerPositive(new FitnessScalerInversa(new FitnessScalerSink()));
			} else if (tipoFitnessScaler.equalsIgnoreCase("Inversa+Positivo")) {
				fitnessScaler = new FitnessScalerInversa(new FitnessScalerPositive(new FitnessScalerSink()));
			}

		
			
			for(int i=0; i< cantParms; i++){
				//Parms para el individuo
				int curParm = i+1;
				// Every variable shares the unsuffixed expression, but has its own range, bits and
				// operators under "_curParm" keys. Its name is "x" or f(curParm), the same names
				// setFuncion counts in the expression.
				parmIndividuo[i] =
						new FuncionExpresion(
							getStringProp("Funcion", 0),
							getDoubleProp("RangoIzq", curParm),
							getDoubleProp("RangoDer", curParm),
							getIntProp("RangoBits",curParm),
							cantParms == 1 ? "x" :"f("+curParm+")");
											
				String tipoCruzamiento = getStringProp("Cruzamiento", curParm);

				if (tipoCruzamiento.equalsIgnoreCase("SPX")) {
					parmCruzamiento[i] = new CruzamientoSPX();
				} else if (tipoCruzamiento.equalsIgnoreCase("MPX")) {
					parmCruzamiento[i] = new CruzamientoMPX(getIntProp("CruzamientoParmCrossPoints",curParm));
				} else {
					throw new IllegalArgumentException("El operador de cruzamiento para la variable " + curParm + " es invalido");
				}
				String tipoMutacion = getStringProp("Mutacion",curParm);

				if (tipoMutacion.equalsIgnoreCase("BitFlip")) {
					parmMutacion[i] = new MutacionBitFlip();
				} else if (tipoMutacion.equalsIgnoreCase("HillClimber")) {
					parmMutacion[i] = new MutacionHillClimber(getIntProp("MutacionParmHillClimberN",curParm));
				} else {
					throw new IllegalArgumentException("El operador de mutacion para la variable " + curParm + " es invalido");
				}
			}
			IIndividuo individuo;
			ICruzamiento cruzamiento;
			IMutacion mutacion;
			
			// A single variable uses its own individual and operators directly. Several variables
			// are combined: one OperadorMultiple, built from the per-variable arrays, serves as
			// both crossover and mutation.
			if (cantParms == 1) {
				individuo = parmIndividuo[0];
				cruzamiento = parmCruzamiento[0];
				mutacion =	parmMutacion[0];
			}else{
				individuo = new IndividuoMultipleFuncionExpresion(getStringProp("Funcion", 0),parmIndividuo);
				OperadorMultiple operadorMultiple = new OperadorMultiple(parmCruzamiento, parmMutacion);
				cruzamiento = operadorMultiple;
				mutacion = operadorMultiple;
			}

			String tipoGeneracion = getStringProp("Generacion", 0);

			IGeneracion generacion;
			// Both generation types take the same population size and crossover and mutation
			// probabilities, read from unsuffixed keys.
			if (tipoGeneracion.equalsIgnoreCase("Simple")) {
				generacion =
					new GeneracionSimple(
						individuo,
						getIntProp("PoblacionInicial",0),
						getDoubleProp("ProbabilidadCruzamiento",0),
						getDoubleProp("ProbabilidadMutacion",0));
			} else if (tipoGeneracion.equalsIgnoreCase("DeJong")) {
				generacion =
					new GeneracionSimpleDeJong(
						individuo,
						getIntProp("PoblacionInicial",0),
						getDoubleProp("ProbabilidadCruzamiento",0),
						getDoubleProp("ProbabilidadMutacion",0));
			} else {
				throw new IllegalArgumentException("La tipo de Generacion seleccionado es invalido");
			}

			// These steps run only after every setting has been parsed. A failure earlier leaves
			// running false and the editors enabled, although graphVarSelector has already been
			// refilled.
			motor = new MotorAG(generacion, seleccion, cruzamiento, mutacion);
			motor.setFitnessScaler(fitnessScaler);

			graph.initialize(motor);

			running = true;
			setEditable(false);
			return true;
		} catch (Throwable e) {
			showMsg("No se pudo incializar el motor: " + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

	public void componentHidden(ComponentEvent e) {}

	public void componentMoved(ComponentEvent e) {}

	public void componentResized(ComponentEvent e) {
		// One help row per 45 pixels of applet height, with a minimum of 5. A height of 380 gives
		// 8 rows, and 200 gives 4, which is raised to 5.
		int rows = super.getSize().height / 45;
		textAreaAyuda.setRows(rows < 5 ? 5 : rows);
		doLayout();
		panel1.doLayout();
		panelButtons.doLayout();
		refreshLayout();
	}

	public void componentShown(ComponentEvent e) {}

	/**
	 * Runs motor commands off the event thread. A single pending slot holds the next command, so a
	 * command posted before the previous one is taken replaces it.
	 */
	static class MotorRunnerThread extends Thread {

		public final int NONE = 0;
		public final int ITERAR = 1;
		public final int ITERARN = 2;
		public final int PASO = 3;

		private int whatToDo = NONE;
		/**
		 * Replaced by each iterarN call. The ITERARN branch and the interruption message read it.
		 */
		private int NVeces = IterarNVeces;
		private final FunctionSolverAppletAWT applet;

		/**
		 * applet is assigned before start, so run never sees it unset. As a daemon thread, it does
		 * not keep the VM alive.
		 */
		public MotorRunnerThread(FunctionSolverAppletAWT applet) {
			super("MotorRunnerThread");
			this.applet = applet;
			super.setDaemon(true);
			super.start();
		}

		/**
		 * Each poster writes the command and notifies while holding the monitor that run waits on.
		 */
		public synchronized void iterar() {
			this.whatToDo = ITERAR;
			notifyAll();
		}

		public synchronized void iterarN(int N) {
			// NVeces is set before the command, so when run picks up ITERARN it finds the new
			// count.
			this.NVeces = N;
			this.whatToDo = ITERARN;
			notifyAll();
		}

		public synchronized void paso() {
			this.whatToDo = PASO;
			notifyAll();
		}

		public void run() {
			while (true) {
				int comando = NONE;
				try {
					synchronized (this) {
						// The thread acts on the command set by iterar, iterarN or paso, waiting
						// only while none is pending. whatToDo goes back to NONE as the command is
						// taken, so one set while it runs is kept for the next turn.
						while (whatToDo == NONE)
							wait();
						comando = whatToDo;
						whatToDo = NONE;
					}
					// The motor runs outside the lock, so the event thread can post the next
					// command without blocking during a long run.
					switch (comando) {
					 	case ITERAR :
							// The motor field is read when each command runs, so this thread
							// always uses the motor most recently set by initMotor.
							applet.motor.iterar();
							break;
						case ITERARN :
							applet.motor.iterar(NVeces);
							break;
						case PASO :
							applet.motor.iterarOnce();
							break;
					}
					
				} catch (Throwable e) {
					// Reset calls stop(), which raises ThreadDeath here while comando still holds
					// the interrupted command, so the message can name it, and the thread ends.
					// Other errors are printed and shown, and the loop goes back to waiting.
					if (!(e instanceof ThreadDeath) && !(e instanceof InterruptedException)) {
						e.printStackTrace();
						applet.showMsg(e.getMessage());
					} else {
						switch (comando) {
							case ITERAR :
								applet.showMsg("Se ha interrumpido la operacion de correr");
								break;
							case ITERARN :
								applet.showMsg("Se ha interrumpido la operacion de iterar " + NVeces + " veces");
								break;
							case PASO :
								applet.showMsg("Se ha interrumpido la operacion de iterar un paso");
								break;
						}
						// Returning ends run, so the stopped thread terminates and Reset's
						// replacement takes over.
						return;
					}
				}
			}
		}

	}

}
