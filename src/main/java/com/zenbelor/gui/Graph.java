package com.zenbelor.gui;

import com.zenbelor.ag.GeneracionSimpleDeJong;
import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.IMotorListener;
import com.zenbelor.ag.MotorAG;
import com.zenbelor.ag.individuo.IFuncion;
import com.zenbelor.ag.individuo.IndividuoMultipleFuncionExpresion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Componente de la grafica de una generación. El fondo es verde mientras no
 * haya motor, gris claro mientras el algoritmo corre y amarillo una vez
 * reiniciado. Es posible arrastrar con el boton 1 del mouse un area de la
 * gráfica para hacer zoom in; presionar otro boton hace zoom out.
 * 
 * Los individuos que sean instancias de
 * <code>com.zenbelor.ag.individuo.IndividuoMultipleFuncionExpresion</code>
 * tienen un tratamiento especial: se grafica como x el parametro elegido como
 * variable independiente.
 * <p>
 * Está definido como
 * <code>ComponentListener, IMotorListener, MouseListener, MouseMotionListener</code>
 * ya que observa todos los eventos al motor del AG, además de los 2
 * <code>MouseListener</code> por la posibilidad de hacer zoom.<br>
 * Cada vez que se cambia la variable independiente se regenera la grafica
 * para mostrar los nuevos x de los individuos.
 * </p>
 */
public class Graph extends Component implements ComponentListener,
		IMotorListener, MouseListener, MouseMotionListener {
	private int screenWidth;
	private int screenHeight;

	/**
	 * Elemento para enviar mensajes
	 */
	private IMsgSink statusBar;

	/**
	 * Motor del algoritmo genético
	 */
	private MotorAG motor;

	/**
	 * <code>true</code> =hay algoritmo corriendo.
	 */
	private boolean running = false;
	private Point mouseLocation = new Point(0, 0);

	/**
	 * Constructor del componente. Agrega el escucha por sus eventos.
	 */
	public Graph(IMsgSink statusBar) {
		this.statusBar = statusBar;
		super.addComponentListener(this);
		super.addMouseListener(this);
		super.addMouseMotionListener(this);
	}

	IIndividuo bestIndividual = null;
	private boolean isDeJong = false;

	/**
	 * Escucha al motor
	 */
	public void initialize(MotorAG motor) {
		this.motor = motor;
		running = true;
		motor.addListener(this);
		// Checked once here; the De Jong performance lines depend on it.
		isDeJong = motor.getGeneracion() instanceof GeneracionSimpleDeJong;
	}

	/**
	 * Envía mensajes al espectante
	 */
	public void showMsg(String msg) {
		statusBar.showMsg(msg);
	}

	/**
	 * Ancho disponible para dibujar
	 */
	public int getWidth() {
		return getSize().width;
	}

	/**
	 * Altura disponible para dibujar
	 */
	public int getHeight() {
		return getSize().height;
	}

	static Font bigFont = new Font("Dialog", Font.BOLD, 14);
	static Font smallFont = new Font("Dialog", Font.PLAIN, 12);

	/**
	 * Pinta la grafica de la poblacion observada por el motor.
	 * 
	 * @param g -
	 *            Contexto para graficar.
	 */
	public void paint(Graphics g) {
		// Without a motor there are no ranges to use, so only the background is filled.
		if (null == motor) {
			g.setColor(Color.green);
			g.fillRect(0, 0, getWidth(), getHeight());
			return;
		}
		if (!running) {
			g.setColor(Color.yellow);
			g.fillRect(0, 0, getWidth(), getHeight());
		} else {
			g.setColor(Color.lightGray);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		// pinta el rectangulo generado por el RangeX-RangeY con el drag&drop
		if (dragging) {
			g.setColor(Color.cyan);
			g.fillRect(Math.min(draggingInit.x, draggingEnd.x), Math.min(
					draggingInit.y, draggingEnd.y), Math.abs(draggingEnd.x
					- draggingInit.x), Math.abs(draggingEnd.y - draggingInit.y));
		}
		g.setFont(smallFont);
		g.setColor(Color.red);
		// Nothing is written until the first iteration has set the best individual.
		if (null != bestIndividual) {
			g.drawString("Mejor individuo: " + bestIndividual.toString() + " ["
					+ motor.getNonScaledFitness(bestIndividual) + "]", 0, 12);
			g.drawString("Iteracion N\u00ba:    " + motor.getTotIteraciones(), 0, 24);
		}
		if (isDeJong) {
			g
					.drawString("Perf. Off Line:  "
							+ ((GeneracionSimpleDeJong) motor.getGeneracion())
									.getOffLinePerformance(), 0, 36);
			g
					.drawString("Perf. On Line :  "
							+ ((GeneracionSimpleDeJong) motor.getGeneracion())
									.getOnLinePerformance(), 0, 48);
		}
		// A margin of 25 pixels on each side; getPoint and mouseMoved use the same offsets and
		// must change with this. Example: 500 pixels wide with x in [0, 9] gives 50 pixels per
		// unit, so x = 3 is drawn at 3 * 50 + 25 = 175.
		double width = getWidth() - 50;
		double height = getHeight() - 50;
		// If every individual has the same x the span is zero and this is infinite in double
		// arithmetic; the message below reports that case.
		double pixelSizeX = width / (rangeDer - rangeIzq);
		double pixelSizeY = height / (rangeTop - rangeBottom);
		g.setColor(Color.gray);
		g.setFont(bigFont);
		int lineVert;
		// The axis sits on zero when the range crosses it, otherwise near the middle of the range.
		if (rangeIzq < 0 && rangeDer > 0)
			lineVert = 0;
		else
			lineVert = (int) (rangeDer + rangeIzq) / 2;
		g.drawLine((int) ((lineVert - rangeIzq) * pixelSizeX + 25), 0,
				(int) ((lineVert - rangeIzq) * pixelSizeX + 25),
				getHeight());
		g.drawString("" + lineVert, (int) ((lineVert - rangeIzq) * pixelSizeX
				+ 30), (int) height + 25);
		if (rangeIzq == rangeDer)
			g.drawString("Poblacion contenida en x = " + rangeIzq, 0,
					(int) (height / 2) - 40);
		int lineHoriz = 0;
		if (rangeBottom < 0 && rangeTop > 0)
			lineHoriz = 0;
		else
			lineHoriz = (int) (rangeTop + rangeBottom) / 2;
		if (rangeBottom == rangeTop)
			g.drawString("Poblacion contenida en y = " + rangeTop, 0,
					(int) (height / 2) - 20);
		// Values grow upward: rangeBottom maps to height + 25 and larger y to smaller screen rows.
		g.drawLine(0, (int) ((rangeBottom - lineHoriz) * pixelSizeY + height
				+ 25), getWidth(), (int) ((rangeBottom - lineHoriz) * pixelSizeY
				+ height + 25));
		g.drawString("" + lineHoriz, 5, (int) ((rangeBottom - lineHoriz)
				* pixelSizeY + height + 20));
		g.setColor(Color.blue);
		Enumeration e = currIndividuals.elements();
		while (e.hasMoreElements()) {
			IIndividuo tmp = (IIndividuo) e.nextElement();
			double x = getXValue(tmp);
			double y = motor.getNonScaledFitness(tmp);
			g.drawRect((int) ((x - rangeIzq) * pixelSizeX + 25),
					(int) ((rangeBottom - y) * pixelSizeY + height + 25),
					(int) pixelWidth, (int) pixelHeight);
		}
		paintFixAxis(g);
	}

	private boolean fixAxis = false;
	private static int checkSize = 12;
	private static Color checkColor = Color.red.darker();

	private void paintFixAxis(Graphics g) {
		int x = 0;
		int y = getHeight() - checkSize - 3;
		g.setColor(checkColor);
		g.drawRect(x, y, checkSize, checkSize);
		if (fixAxis) {
			g.drawLine(x, y, x + checkSize, y + checkSize);
			g.drawLine(x, y + checkSize, x + checkSize, y);
		}
		g.drawString("Fijar grilla", x + checkSize + 2, y + 11);
	}

	static double pixelWidth = 1.0;
	static double pixelHeight = 1.0;
	double rangeIzq;
	double rangeDer;
	double rangeTop;
	double rangeBottom;

	/**
	 * Escucha <code>IMotorListener.inicioIteracion()</code>.
	 */
	public void inicioIteracion() {
		if (!running)
			return;
		showMsg("Inicio iteracion...");
	}

	private double getXValue(IIndividuo ind) {
		// Any individual that is not an IndividuoMultipleFuncionExpresion must be an IFuncion for
		// this cast.
		if (ind instanceof IndividuoMultipleFuncionExpresion)
			return ((IFuncion) ((IndividuoMultipleFuncionExpresion) ind)
					.getParameter(curVarIndependiente)).value();
		else
			return ((IFuncion) ind).value();
	}

	Vector currIndividuals = new Vector();

	/**
	 * Define una variable independiente del IndividuoMultipleFuncionExpresion,
	 * para que sirva de x del individuo para graficar.
	 */
	int curVarIndependiente = 0;

	public void setCurVarIndependiente(int curVarIndependiente) {
		// Negative indexes are ignored.
		if (curVarIndependiente < 0)
			return;
		// A new variable changes every x, so the data and ranges are rebuilt; the same value only
		// repaints.
		if (this.curVarIndependiente != curVarIndependiente) {
			this.curVarIndependiente = curVarIndependiente;
			procesoIteracion();
		} else
			this.curVarIndependiente = curVarIndependiente;
		repaint();
	}

	/**
	 * Escucha <code>IMotorListener.finIteracion()</code>.
	 */
	public void finIteracion() {
		if (running)
			procesoIteracion();
	}

	/**
	 * Realiza la limpieza necesaria para regenerar todos las estructuras de
	 * informes.
	 * 
	 * <p>
	 * Actualiza
	 * <ul>
	 * <li>
	 * <code>currIndividuals</code> con los individuos de la poblacion.</li>
	 * <li>
	 * el mejor individuo <code>bestIndividual</code>.</li>
	 * <li>
	 * el cuadrante x e y donde se contienen a todos los individuos de la
	 * poblacion <code>rangeIzq, rangeTop, rangeDer, rangeBottom</code>, en
	 * caso de que no haya sido fijado por el usuario.</li>
	 * </ul>
	 * </p>
	 * 
	 * <p>
	 * Luego dibuja la grafica de la poblacion.
	 * </p>
	 * 
	 * @see #setCurVarIndependiente(int) 
	 */
	public void procesoIteracion() {
		if (null == motor)
			return;
		bestIndividual = motor.getBestIndividuo();
		showMsg("Fin iteracion...");
		// With a fixed grid the ranges from a zoom or earlier iteration are kept; otherwise they
		// are rebuilt here, so a drag zoom lasts only until the next iteration.
		if (!fixAxis) {
			// Extreme starting values make the first individual set both minimum and maximum. An
			// empty population leaves them at these extremes.
			rangeTop = -Double.MAX_VALUE;
			rangeDer = -Double.MAX_VALUE;
			rangeBottom = Double.MAX_VALUE;
			rangeIzq = Double.MAX_VALUE;
		}
		currIndividuals.removeAllElements();
		Enumeration e = motor.getPoblacion().elements();
		while (e.hasMoreElements()) {
			IIndividuo tmp = (IIndividuo) e.nextElement();
			if (!fixAxis) {
				double x = getXValue(tmp);
				double y = motor.getNonScaledFitness(tmp);
				if (x < rangeIzq)
					rangeIzq = x;
				if (x > rangeDer)
					rangeDer = x;
				if (y < rangeBottom)
					rangeBottom = y;
				if (y > rangeTop)
					rangeTop = y;
			}
			currIndividuals.addElement(tmp);
		}
		// Draws at once through the component's graphics instead of waiting for a queued repaint,
		// then releases that graphics context.
		Graphics g = super.getGraphics();
		paint(g);
		g.dispose();
	}

	/**
	 * Escucha <code>IMotorListener.finAlgoritmo()</code>.
	 */
	public void finAlgoritmo() {
		if (!running)
			return;
	}

	/**
	 * Lo llama el applet al presionar Reset: la grafica deja de seguir al motor.
	 */
	public void reset() {
		running = false;
		repaint();
	}

	/**
	 * Realiza el zoom para la acción del drag&drop registrada entre
	 * <code>draggingInit</code> y <code>draggingEnd</code>.
	 * 
	 * Así definidos, se repinta el component con el zoom tanto de la presente
	 * iteración como de las futuras.
	 */
	protected void processDrag() {
		// Both corners are converted before any range changes, because getPoint reads the current
		// ranges; converting the second after the update would map it through the new zoom.
		double[] xy0 = getPoint(draggingInit);
		double[] xy1 = getPoint(draggingEnd);
		rangeIzq = (xy0[0] < xy1[0] ? xy0[0] : xy1[0]);
		rangeDer = (xy0[0] > xy1[0] ? xy0[0] : xy1[0]);
		rangeBottom = (xy0[1] < xy1[1] ? xy0[1] : xy1[1]);
		rangeTop = (xy0[1] > xy1[1] ? xy0[1] : xy1[1]);
		repaint();

	}

	/**
	 * Convierte un punto de la pantalla al punto real correspondiente, usando
	 * los rangos x-y actuales de la graficación de la población del AG.
	 * 
	 * @param scrPoint -
	 *            Punto de la pantalla.
	 * @return <code>double[]</code> la pareja (x,y) correspondiente al
	 *         <code>scrPoint</code> en los valores naturales de la graficación
	 *         del AG.
	 */
	private double[] getPoint(Point scrPoint) {
		// esto compensa al correr las rects en 25 en el paint()
		double width = getWidth() - 50;
		double height = getHeight() - 50;
		// Linear mapping between screen and ranges: screen x = 25 gives rangeIzq and x = width +
		// 25 gives rangeDer. Y is inverted, so the top margin gives rangeTop.
		double posX = ((width - scrPoint.x + 25) * rangeIzq + (scrPoint.x - 25)
				* rangeDer)
				/ (width);
		double posY = ((height - scrPoint.y + 25) * rangeTop + (scrPoint.y - 25)
				* rangeBottom)
				/ (height);
		return new double[] { posX, posY };
	}

	/**
	 * Calcula la distancia entre los puntos.
	 */
	private int calcDistance(Point one, Point two) {
		return (int) Math.sqrt(Math.pow(one.x - two.x, 2)
				+ Math.pow(one.y - two.y, 2));
	}

	/*
	 * Métodos de escucha de los eventos
	 */

	public void componentHidden(ComponentEvent evt) {

	}

	public void componentShown(ComponentEvent evt) {

	}

	public void componentMoved(ComponentEvent evt) {

	}

	public void componentResized(ComponentEvent evt) {
		screenWidth = super.getSize().width;
		screenHeight = super.getSize().height;
	}

	public void mouseExited(MouseEvent mouse) {

	}

	public void mouseEntered(MouseEvent mouse) {

	}

	Point draggingInit = new Point(0, 0);
	Point draggingEnd = new Point(0, 0);
	boolean dragging = false;
	boolean isZoomIn = false;

	public void mousePressed(MouseEvent mouse) {
		draggingInit = mouse.getPoint();
		isZoomIn = (mouse.getModifiers() & MouseEvent.BUTTON1_MASK) != 0;
		// Any button other than 1 zooms out at once on press. Button 1 only records the start
		// point, and isZoomIn is what lets mouseDragged build the rectangle.
		if (!isZoomIn) {
			statusBar.showMsg("Aplicando Zoom Out");
			// aplicar el zoom out
			// crea un incremento en +-1/3 parte
			double incrX = (rangeDer - rangeIzq) / 3.0;
			double incrY = (rangeTop - rangeBottom) / 3.0;
			rangeIzq -= incrX;
			rangeDer += incrX;
			rangeTop += incrY;
			rangeBottom -= incrY;
			repaint();
		}
	}

	public void mouseReleased(MouseEvent mouse) {
		// Zoom in happens only if the drag passed the 10 pixel threshold.
		if (dragging) {
			// Aplicar el zoom in
			isZoomIn = false;
			dragging = false;
			processDrag();
		}
	}

	public void mouseClicked(MouseEvent mouse) {
		// Hit area of the fixed-grid checkbox drawn by paintFixAxis in the lower left corner.
		if (mouse.getX() <= checkSize
				&& mouse.getY() > getHeight() - 2 * checkSize) {
			fixAxis = !fixAxis;
			repaint();
			if (fixAxis)
				showMsg("Se ha dejado la Grilla fija");
			else
				showMsg("Se ha dejado la Grilla m\u00f3vil");
		} else {
			// zoom de los individuos a la hora de
			// hacer click
			if ((mouse.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
				// Cycles the marker size through 1, 2, 3, 4, 5 and back to 1. These fields are
				// static, so every Graph shares the size.
				pixelWidth %= 5.0;
				pixelWidth++;
				pixelHeight %= 5.0;
				pixelHeight++;
				repaint();
			}
		}
	}

	public void mouseMoved(MouseEvent mouse) {
		if (null == motor)
			return;
		mouseLocation = mouse.getPoint();
		double width = getWidth() - 50;
		double height = getHeight() - 50;
		// Same mapping as getPoint, repeated here; both must stay in step.
		double posX = ((width - mouseLocation.x + 25) * rangeIzq + (mouseLocation.x - 25)
				* rangeDer)
				/ (width);
		double posY = ((height - mouseLocation.y + 25) * rangeTop + (mouseLocation.y - 25)
				* rangeBottom)
				/ (height);
		statusBar.showMsg("Mouse: " + posX + " , " + posY);
	}

	public void mouseDragged(MouseEvent mouse) {
		if (!isZoomIn)
			return;
		// Movements under 10 pixels do not start a rectangle, so a plain click is not taken as a
		// zoom.
		if (calcDistance(mouse.getPoint(), draggingInit) >= 10) {
			dragging = true;
			Point old = draggingEnd;
			draggingEnd = mouse.getPoint();
			// Repaints around the start point, the previous end and the new end, with a 5 pixel
			// margin.
			repaint(Math.min(Math.min(draggingInit.x, draggingEnd.x), old.x)
					- 5, Math.min(Math.min(draggingInit.y, draggingEnd.y),
					old.y) - 5, Math.max(
					Math.abs(draggingEnd.x - draggingInit.x), Math.abs(old.x
							- draggingInit.x))
					+ 10, Math.max(
					Math.abs(draggingEnd.y - draggingInit.y), Math.abs(old.y
							- draggingInit.y))
					+ 10);
			statusBar.showMsg("Aplicar Zoom In: (" + draggingInit.x + ", "
					+ draggingInit.y + ") - (" + draggingEnd.x + ", "
					+ draggingEnd.y + ")");
		}
	}
}
