package unnamed;

/**
 * Build a hierarchy of {@link FieldHolder nodes} from a {@link Tokenizer token stream}.
 */
final class TemplateParser {

    /**
     * Parentheses, comma and ':' split tokens here but are not in binaryOperators, so they end an
     * expression instead of combining with it.
     */
    private static final String[] operators = new String[]{
        "(", ")", ",", "?", ":", "==", ">", "<", "!=", "&&", "||", "+", "*",
        "-", "/"
    };

    /**
     * ':' is left out so it stops the true branch, which getConditional then checks for.
     */
    private static final String[] binaryOperators = new String[]{"?",
        "==", ">", "<", "!=", "&&", "||", "+", "*", "-",
        "/" };

    /*
     * Operator precedence, higher binds tighter:
     *   ?:           0
     *   && ||        1
     *   == != > <    2
     *   + -          3
     *   all others   4
     */

    private static int precedenceOf(String operator) {
	// Since a loop only continues while precedence is greater than depth, equal levels group to
	// the left: "a - b - c" is (a - b) - c.
	if ("?".equals(operator)) {
	    return 0;
	}
	else if ("&&".equals(operator) || "||".equals(operator)) {
	    return 1;
	}
	else if ("==".equals(operator) || "!=".equals(operator)
		 || ">".equals(operator) || "<".equals(operator))
	{
	    return 2;
	}
	else if ("+".equals(operator) || "-".equals(operator)) {
	    return 3;
	}

	return 4;
    }


    /**
     * Parse template into token hierarchy.
     * @param literal the template text.
     * @return tokens representing parsed data, or null for null input.
     */
    public static FieldHolder[] parseTemplate(String literal) {
        // Text outside braces becomes literal values. A '{' with no closing '}' is kept as literal
        // text.
        if (literal == null)
            return null;

        ObjectList tokens = new ObjectList();

        Tokenizer template = new Tokenizer(literal, false);

        while(true) {
            boolean more = template.nextUntilChar('{');
            if (template.token.length() > 0)
                tokens.add(new ValueHolder(template.token));

            if (more) {
                if (template.nextUntilChar('}')) {
                    String inner = template.token;
                    String rawText = "{" + inner + "}";
                    Tokenizer innerTokens = new Tokenizer(inner, true);
                    innerTokens.setSkipQuotes(true);

                    // Depth -1 lets every binary operator combine, '?' included.
                    FieldHolder token = parseExpression(innerTokens, -1);

                    // keep the raw text if the expression cannot be parsed
                    if (token == null)
                        token = new ValueHolder(rawText);

                    // Both parsed and unparsed expressions keep the original "{...}" text.
                    token.setText(rawText);
                    tokens.add(token);
                    continue;
                }
                tokens.add(new ValueHolder("{" + template.token));
	    }
            break;
	}

        return (FieldHolder[]) tokens.toArray(new FieldHolder[tokens.size()]);
    }

    /**
     * Parses operands and binary operators, taking only operators that bind tighter than depth.
     * Example: "a + b * c" is a + (b * c). Returns null when an operand is missing.
     */
    private static FieldHolder parseExpression(Tokenizer template, int depth) {

        // shift first token into position
        template.nextAnyOf(operators);

	FieldHolder token = readLiteral(template);

        // combine with following operators that bind tighter than depth
        while(token != null
              && supportedDelimiter(template, binaryOperators)
              && precedenceOf(template.delimiter) > depth)
        {
            token = getOperation(template, token);
	}

        return token;
    }

    /**
     * Builds the node for the current operator with the given left operand
     * and parses its remaining operands.
     */
    private static FieldHolder getOperation(Tokenizer template, FieldHolder left) {
        FunctionNode operation = new FunctionNode(template.delimiter);
        operation.addArgument(left);
        if (template.isDelimiter("?")) {
            return getConditional(template, operation);
        }

        FieldHolder right = parseExpression(template, precedenceOf(template.delimiter));
        if (right == null)
            return null;

        operation.addArgument(right);
        return operation;
    }

    // parses the "ifTrue:ifFalse" part of a conditional
    private static FunctionNode getConditional(Tokenizer template,
                                                   FunctionNode conditional) {
        // Both branches parse at depth 0, so a second '?' ends a branch. "a ? b : c ? d : e" thus
        // parses as (a ? b : c) ? d : e.
        FieldHolder ifTrue = parseExpression(template, 0);

        if (ifTrue == null || !template.isDelimiter(":"))
            return null;

        conditional.addArgument(ifTrue);
        FieldHolder ifFalse = parseExpression(template, 0);
        if (ifFalse == null)
            return null;

        conditional.addArgument(ifFalse);
        return conditional;
    }

    /**
     * Parses the arguments of a function up to and including the closing
     * paren {@code )}, followed by an optional {@code .format}.
     */
    private static FunctionNode parseFunction(Tokenizer template,
                                              FunctionNode functionNode) {
        // An empty argument is skipped, so "f()" has no arguments. Any delimiter other than ',' or
        // ')' fails the whole call with null.
        FieldHolder arg;
        do {

            // read argument as expression
            arg = parseExpression(template, -1);

            if (template.isDelimiter(")")) {
                if (arg != null)
                    functionNode.addArgument(arg);
                break;
            } else if (template.isDelimiter(",")) {
                if (arg != null)
                    functionNode.addArgument(arg);
            } else
                return null;

        } while(true);

        // optional format, eg var.format
        if (template.peekDot('.')) {
            // Consumes the dot so the following token is stored as the format.
            template.readChar();
            template.nextAnyOf(operators);
            functionNode.setFormat(template.token);
        } else
            // Tokenize to next token after )
            template.nextAnyOf(operators);

        return functionNode;
    }

    /**
     * Reads the current token as a function call, number, quoted string,
     * boolean or variable.
     */
    private static FieldHolder readLiteral(Tokenizer template) {

        String token = template.token;
        if (token == null)
            return null;
        // A token followed by '(' is always read as a call, whatever the token looks like.
        if (template.isDelimiter("("))
	{
	    return parseFunction(template, new FunctionNode(token));
	} else if (StringUtil.isNumeric(token)) {
	    return new ValueHolder(Convert.parseNumber(token));
        } else if (StringUtil.isQuoted(token)) {
	    return new ValueHolder(Convert.unquote(token));
        } else if (StringUtil.isBoolean(token)) {
	    return new ValueHolder(StringUtil.toBoolean(token));
        } else {
	    return new TemplateVariable(token);
	}
    }

    // Check if the current delimiter is one of the supported
    private static boolean supportedDelimiter(Tokenizer template,
                                              String[] supported) {
        // A null or '\0' delimiter never counts as an operator.
        boolean valid =
            !String.valueOf('\0').equals(template.delimiter)
            && template.delimiter != null
            && supported != null;

        for(int i = 0; valid && i < supported.length; i++) {
            if (template.delimiter.equals(supported[i]))
                return true;
        }

        return false;
    }

}
