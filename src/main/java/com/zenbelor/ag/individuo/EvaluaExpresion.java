/*
 * Evaluates a text arithmetic expression as the fitness of an individual, with x bound to a single
 * FuncionPuntoFijo's value or f(n) to a parameter of an IndividuoMultiple. getFitness stores the
 * individual in shared fields and then starts a recursive descent. eval(String) tokenizes on the
 * four operators, evaluate chains terms, eval(StringTokenizer) reads one operand and evalFuncCall
 * handles named functions. getNextToken rejoins pieces until parentheses balance, so a group or a
 * call always arrives as a single token.
 */
package com.zenbelor.ag.individuo;

import com.zenbelor.ag.IIndividuo;
import com.zenbelor.ag.MotorError;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Evalúa individuos a través de una expresión...
 * se puede mejorar el algoritmo...
 */
public class EvaluaExpresion {
    
    protected EvaluaExpresion(String expresion) throws IllegalArgumentException {
        
        this.expresion = expresion;
        // Only the counts of '(' and ')' are compared, not their order; an expression failing this
        // is rejected before any individual is evaluated.
        if (matchParentesis(expresion) != true)
            throw new IllegalArgumentException("La expresion '"+expresion+"' no tiene los paréntesis balanceados");
    }
    
    public double getFitness(IIndividuo individuo) {
        
        try {
            
            // contained and isSimple are shared state read during evaluation, so they must be set
            // first; calling eval(String) directly uses whichever individual the last getFitness
            // stored.
            contained = individuo;
            isSimple = (individuo instanceof FuncionPuntoFijo);
            return eval(expresion);
        }
        catch (Exception e) { 
        	
        	// Any failure in parsing or evaluation, such as a bad number, an unknown function or
        	// running out of tokens, reaches the caller as MotorError with the expression text.
        	throw new MotorError
        		("No se pudo evaluar la expresion '"+expresion+"': "+e.getMessage(),e);                   
        }
    }
    
    /**
     * Evalúa la expresión indicada con el individuo
     * actualmente contenido.
     * 
     * @param expr Expresión a evaluar
     * @return Valor de la expresión
     */
    
    public double eval(String expr) {

        // Returning the delimiters as tokens lets evaluate read each operator; a parenthesized
        // group split by them is rejoined in getNextToken.
        StringTokenizer tok = new StringTokenizer(expr, "+-/*", true);
        return evaluate(tok);
    }

    private double evaluate(StringTokenizer tok) {

        return evaluate(tok, false);
    }

    // negateFirst: el primer término se resta (viene después de un '-')
    private double evaluate(StringTokenizer tok, boolean negateFirst) {

        // '+' and '-' recurse into the whole remaining sum while '*' and '/' take one operand,
        // which gives products precedence. For '-' only the first term of the rest is negated:
        // '2-3+4' computes 2 + (-3 + 4) = 3, whereas negating the whole rest would give -5.
        double retVal = negateFirst ? -eval(tok) : eval(tok);
        while (true) {
            if (!tok.hasMoreTokens()) {
                return retVal;
            } else {
                char op = tok.nextToken().charAt(0);
                switch (op) {

                    case '+':
                        retVal = retVal + evaluate(tok);
                        break;
                    case '-':
                        retVal = retVal + evaluate(tok, true);
                        break;
                    case '*':
                        retVal = retVal * eval(tok);
                        break;
                    // '*' and '/' apply left to right: '8/2/2' gives 8/2 = 4, then 4/2 = 2.
                    case '/':
                        retVal = retVal / eval(tok);
                        break;
                }
            }
        }
    }

    private double eval(StringTokenizer tok) {

        // The token may be a unary sign, a whole parenthesized group, a number, a name or a
        // complete call such as 'sin(x+1)'.
        String t = getNextToken(tok);
        if (t.equalsIgnoreCase("-"))
            return -eval(tok);
        
        if (t.equalsIgnoreCase("+"))
            return eval(tok);
        
        // The outer parentheses are stripped and the inside is evaluated as a fresh expression
        // with its own tokenizer.
        if (t.startsWith("("))
            return eval(t.substring(1, t.length() - 1));
        
        if ((Character.isDigit(t.charAt(0))) || (t.charAt(0) == '.'))
            return new Double(t).doubleValue();
        
        if (t.equalsIgnoreCase("PI"))
            return Math.PI;

        if (t.equalsIgnoreCase("x")) {
            
            if (isSimple)
                return ((FuncionPuntoFijo) contained).value();
            
            throw new IllegalArgumentException(
                "'x' solo puede ser usado en expresiones con individuos simples (1 sola variable)");
        }
        else {
            
            if (t.startsWith("f(")) {
                
                if (isSimple == false) {
                    
                    // f(n) is 1-based: f(1) reads parameter 0 of the IndividuoMultiple, and an
                    // index outside the array throws with the valid range.
                    int idx = new Integer(t.substring(2,t.length()-1)).intValue() -1;
                    try {
                        return ((FuncionPuntoFijo)((IndividuoMultiple)contained).getParameter(idx)).value();
                    }
                    catch (ArrayIndexOutOfBoundsException e) {
                        throw new IllegalArgumentException("Indice erroneo en llamada a '"+t+"'. Rango: 1..."+
                        	((IndividuoMultiple)contained).parametros.length);	
                    }
                    
                }

                throw new IllegalArgumentException(t+" solo puede ser usado en expresiones con individuos complejos (mas de 1 variable)");
            }                
        }
        
        // Any other token is read as name(args): the name is the text before the first '(' and the
        // arguments are what lies between it and the last character.
        String funcion = t.substring(0, t.indexOf('('));
        return evalFuncCall(funcion, t.substring(funcion.length() + 1,t.length() - 1));
    }

    /**
     * Evalúa una llamada a función.
     *
     */
    
    private double evalFuncCall(String funcion, String expresion) {

        // rnd returns a fresh random number and never evaluates its argument.
        if (funcion.equalsIgnoreCase("rnd"))
            return Math.random();
        if (funcion.equalsIgnoreCase("abs"))
            return Math.abs(eval(expresion));
        // int and frac truncate toward zero through a long cast, so frac(-2.5) is -2.5 - (-2) =
        // -0.5.
        if (funcion.equalsIgnoreCase("int"))
            return (long) eval(expresion);
        if (funcion.equalsIgnoreCase("frac")) {
            double z = eval(expresion);
            return z - (long) z;
        }
        if (funcion.equalsIgnoreCase("sin"))
            return Math.sin(eval(expresion));
        if (funcion.equalsIgnoreCase("asin"))
            return Math.asin(eval(expresion));
        if (funcion.equalsIgnoreCase("cos"))
            return Math.cos(eval(expresion));
        if (funcion.equalsIgnoreCase("acos"))
            return Math.acos(eval(expresion));
        if (funcion.equalsIgnoreCase("tan"))
            return Math.tan(eval(expresion));
        if (funcion.equalsIgnoreCase("atan"))
            return Math.atan(eval(expresion));

        if (funcion.equalsIgnoreCase("floor"))
            return Math.floor(eval(expresion));
        // Math.round rounds halves upward, so round(-2.5) gives -2.
        if (funcion.equalsIgnoreCase("round"))
            return Math.round(eval(expresion));
        
        // ln and log are both the natural logarithm; zero or a negative argument is rejected.
        if (funcion.equalsIgnoreCase("ln") || funcion.equalsIgnoreCase("log")) {
            
            double z = eval(expresion);
            if (z <= 0)
                throw new IllegalArgumentException(
                    "Argumento invalido (" + z + ") en llamada a log(" + expresion + ")");
            return Math.log(z);
        }
        if (funcion.equalsIgnoreCase("exp"))
            return Math.exp(eval(expresion));
        if (funcion.equalsIgnoreCase("sqrt"))
            return Math.sqrt(eval(expresion));

        // Only the first two comma-separated arguments are read; any further ones are ignored.
        // Commas come back as tokens so that getNextToken keeps those of a nested call.
        StringTokenizer tok = new StringTokenizer(expresion, ",", true);
        String arg1, arg2;
        try {

            // For 'max(pow(2,3),5)' the argument text splits into 'pow(2', ',', '3)', ',', '5';
            // getNextToken joins the first three into 'pow(2,3)', the next token is the separating
            // comma and arg2 is '5'.
            arg1 = getNextToken(tok);
            tok.nextToken(); // la coma
            arg2 = getNextToken(tok);
        }
        catch (NoSuchElementException e) {
            
            // Reached when fewer than two arguments exist, which also covers an unknown name
            // called with a single argument.
            throw new IllegalArgumentException(
                "No se puede procesar la funcion de 2 argumentos '"
                    + funcion + "' en la expresion '" + expresion + "'");
        }

        double a1 = eval(arg1);
        double a2 = eval(arg2);

        if (funcion.equalsIgnoreCase("pow"))
            return Math.pow(a1, a2);
        if (funcion.equalsIgnoreCase("max"))
            return Math.max(a1, a2);
        if (funcion.equalsIgnoreCase("min"))
            return Math.min(a1, a2);
        // Reached for any name not matched above, only after both arguments have been evaluated.
        throw new IllegalArgumentException(
            "No se puede parsear la funcion '" + funcion + "' en la expresion" + this.expresion);
    }

    /**
     * Tokens are concatenated until the parentheses balance: 'sin(x+1)' arrives as 'sin(x', '+',
     * '1)' and comes back whole; running out first throws NoSuchElementException.
     */
    private String getNextToken(StringTokenizer st) {

        String token = "";

        do {
            token += st.nextToken();
        } while (matchParentesis(token) != true);

        // Trimming drops spaces around the token, since the tokenizer splits only on operators or
        // commas.
        return token.trim();
    }

    private boolean matchParentesis(String token) {

        int cantLeft = 0;
        int cantRight = 0;

        for (int i = 0; i < token.length(); ++i) {

            char chPos = token.charAt(i);
            if (chPos == '(')
                ++cantLeft;
            if (chPos == ')')
                ++cantRight;
        }
        return cantLeft == cantRight;
    }

    String expresion;
    protected boolean isSimple;    
    protected IIndividuo contained;

    /**
     * Describes the individual stored by the last getFitness call.
     */
    public String toString() {
        
        return contained.toString();
    }
}
