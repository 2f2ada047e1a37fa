/*
 * Creates parselets for parsed SQLJ elements and owns the semantic-analyzer factory and
 * code-generator factory that those parselets use. The constructor places both factories in one
 * option group, so setOptions and getOptionInfo reach both of them together. newParselet
 * dispatches on element kind (cursor, exec or context) to a private parselet class. Each
 * parselet's generate method first prepares semantic analysis and, only if that succeeds, runs
 * code generation, recording an error on the unit's info when either step fails. The reset methods
 * pass cache resets straight to the semantics factory.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.common.ConfigurationException;
import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.sql.sqlj.framework.options.HasOptions;
import com.sap.sql.sqlj.framework.options.InvalidOptionException;
import com.sap.sql.sqlj.framework.options.OptionGroup;
import com.sap.sql.sqlj.framework.options.PropertyList;
import com.sap.sql.sqlj.semantics.SemanticAnalyzer;
import com.sap.sql.sqlj.semantics.SemanticAnalyzerFactory;
import com.sap.sql.sqlj.syntax.ContextElem;
import com.sap.sql.sqlj.syntax.CursorElem;
import com.sap.sql.sqlj.syntax.Elem;
import com.sap.sql.sqlj.syntax.ExecElem;
import com.sap.sql.sqlj.syntax.IntoBindExpr;
import com.sap.sql.sqlj.util.BlockDescriptor;
import com.sap.sql.sqlj.util.ClassDescriptor;
import com.sap.sql.sqlj.util.DefaultParselet;
import com.sap.sql.sqlj.util.OutputContext;
import com.sap.sql.sqlj.util.Parselet;
import com.sap.sql.sqlj.util.TranslationContext;
import com.sap.sql.sqlj.util.TypeDescriptor;

import java.io.IOException;
import java.util.Map;

public class ParseletFactory implements HasOptions {

	/**
	 * The semantics factory receives this factory and the preset catalog readers, so it can call
	 * back here.
	 */
	public ParseletFactory(TranslationContext ctx, Map presetCatalogReaders) {
		semanticsFactory = new SemanticAnalyzerFactory(ctx, this,
				presetCatalogReaders);
		codegenFactory = new CodeGeneratorFactory(ctx);
		m_options.addElement(semanticsFactory);
		m_options.addElement(codegenFactory);
	}

	/**
	 * Field initializers, including these nulls, run before the constructor body, so they do not
	 * overwrite the factories assigned there.
	 */
	private SemanticAnalyzerFactory semanticsFactory = null;
	private CodeGeneratorFactory codegenFactory = null;

	
	/**
	 * Passes the same properties and log to every member of the group, which means both factories.
	 */
	public void setOptions(PropertyList props, ErrorLog log)
			throws InvalidOptionException {
		m_options.setOptions(props, log);
	}
	
	
	public String[][] getOptionInfo() {
		return m_options.getOptionInfo();
	}

	/**
	 * Created by its initializer before the constructor body runs, which the constructor's
	 * addElement calls rely on.
	 */
	private OptionGroup m_options = new OptionGroup();

	public JSClass newIteratorClass(IntoBindExpr intoList)
			throws ClassNotFoundException {
		return new CursorJSClass(intoList);
	}

	/**
	 * A null element matches no instanceof test and so ends in IllegalArgumentException, with
	 * "null" in the message.
	 */
	public Parselet newParselet(Elem elem) {
		
		if (elem instanceof CursorElem) {
			return newParselet((CursorElem) elem);
		} else if (elem instanceof ExecElem) {
			return newParselet((ExecElem) elem);
		} else if (elem instanceof ContextElem) {
			return newParselet((ContextElem) elem);
		} else
			throw new IllegalArgumentException(
					"unrecognized elem type :" + elem);

	}

	public Parselet newParselet(CursorElem e) {
        return new CursorParseletImpl(this, e);
	}

	public Parselet newParselet(ExecElem e) {
		return new ExecParseletImpl(this, e);
	}

	public Parselet newParselet(ContextElem e) {
		return new ContextParseletImpl(this, e);
	}

	/**
	 * Shared generate logic for all parselet kinds; the constructor registers the new parselet as
	 * the element's scope.
	 */
	private abstract static class ParseletImpl extends DefaultParselet {
		public ParseletImpl(Elem elem) {
			m_elem = elem;
			elem.setScope(this);
		}

		public boolean generate(OutputContext out) throws IOException,
				ConfigurationException {

			UnitInfo info = UnitInfo.getInfoFor(this);
			SemanticAnalyzer analyzer = newAnalyzer();
			// Code generation is attempted only when semantic preparation reports success.
			boolean success = analyzer.prepare();
			if (success) {
				// Drops the analyzer reference so it is no longer reachable from this frame while
				// generation runs.
				analyzer = null;
				CodeGenerator generator = newCodeGenerator();
				try {
					success = generator.generate(out);
				} catch (IOException e) {
					// The error is counted before the IOException is rethrown, so it is counted
					// once and the later check is skipped.
					info.addError();
					throw e;
				}
			}

			// Covers both a failed preparation and a generator that returns false; each failure
			// adds exactly one error.
			if (!success) {
				info.addError();
			}
			return success;
		}

		abstract SemanticAnalyzer newAnalyzer();

		abstract CodeGenerator newCodeGenerator();

		Elem m_elem;
	}

	/**
	 * Represents a cursor declaration, and the parselet is its own enclosing class.
	 */
	private static class CursorParseletImpl extends ParseletImpl {

		public CursorParseletImpl(ParseletFactory factory, CursorElem elem) {
			super(elem);
			this.factory = factory;
			m_desc = null;
			m_cursor = elem;
		}

		SemanticAnalyzer newAnalyzer() {
			return factory.semanticsFactory.newSemanticAnalyzer(m_cursor);
		}

		CodeGenerator newCodeGenerator() {
			return factory.codegenFactory.newCodeGenerator(m_cursor);
		}

		public Parselet getEnclosingClass() {
			return this;
		}

		/**
		 * Built lazily on first request from the cursor element and cached, so later calls return
		 * the same descriptor.
		 */
		public TypeDescriptor getDescriptor() {
			if (m_desc == null)
                m_desc = new ClassDescriptor(new CursorJSClass.Base(m_cursor));
			return m_desc;
		}

		private CursorElem m_cursor;
		private TypeDescriptor m_desc;
		private final ParseletFactory factory;

	}

	/**
	 * Same structure as the cursor parselet but for connection-context declarations.
	 */
	private static class ContextParseletImpl extends ParseletImpl {
		public ContextParseletImpl(ParseletFactory factory, ContextElem elem) {
			super(elem);
			this.factory = factory;
			m_desc = null;
			m_context = elem;
		}

		public Parselet getEnclosingClass() {
			return this;
		}

		SemanticAnalyzer newAnalyzer() {
			return factory.semanticsFactory.newSemanticAnalyzer(m_context);
		}

		CodeGenerator newCodeGenerator() {
			return factory.codegenFactory.newCodeGenerator(m_context);
		}

		public TypeDescriptor getDescriptor() {

			if (m_desc == null)
				m_desc = new ClassDescriptor(new ContextJSClass.Base(m_context));

			return m_desc;
		}

		private ContextElem m_context;
		private TypeDescriptor m_desc;
		private final ParseletFactory factory;
	}

	/**
	 * Exec parselets get a BlockDescriptor up front instead of a class descriptor, and they do not
	 * override getEnclosingClass.
	 */
	private static class ExecParseletImpl extends ParseletImpl {
		public ExecParseletImpl(ParseletFactory factory, ExecElem elem) {
			super(elem);
			this.factory = factory;
			m_desc = new BlockDescriptor();
			m_exec = elem;
		}

		SemanticAnalyzer newAnalyzer() {
			return factory.semanticsFactory.newSemanticAnalyzer(m_exec);
		}

		CodeGenerator newCodeGenerator() {
			return factory.codegenFactory.newCodeGenerator(m_exec);
		}

		public TypeDescriptor getDescriptor() {
			return m_desc;
		}

		private ExecElem m_exec;
		private TypeDescriptor m_desc;
		private final ParseletFactory factory;
	}

	/**
	 * Passes the reset to the semantics factory so that the next analysis of that table does not
	 * use its cached description.
	 */
	public void resetTableDescription(String contextName, String tableName) {
		semanticsFactory.resetTableDescription(contextName, tableName);
	}

	public void resetCatalogReader(String contextName) {
		semanticsFactory.resetCatalogReader(contextName);
	}
}
