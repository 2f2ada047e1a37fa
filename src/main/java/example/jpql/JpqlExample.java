package example.jpql;

import com.sap.engine.lib.orpersistence.jpqlparser.JPQLFactory;
import com.sap.engine.lib.orpersistence.jpqlparser.JPQLParsingContext;
import com.sap.engine.lib.orpersistence.jpqlparser.TypeExistenceChecker;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.InputParameterDeclHolderImpl;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.InputParameterDeclList;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.Query;
import com.sap.engine.services.orpersistence.model.ormappingmodel.EmbeddedPersistentField;
import com.sap.engine.services.orpersistence.model.ormappingmodel.EnumField;
import com.sap.engine.services.orpersistence.model.ormappingmodel.PersistenceUnit;
import com.sap.engine.services.orpersistence.model.ormappingmodel.PersistentClass;
import com.sap.engine.services.orpersistence.model.ormappingmodel.SideOfRelationship;
import com.sap.engine.services.orpersistence.model.ormappingmodel.SinglePersistentField;
import com.sap.engine.services.orpersistence.model.ormappingmodel.TemporalField;

import java.util.Map;

/**
 * Does the persistence service's part for the JPQL parser: builds a persistence unit of three
 * entities (Employee, Department, Project) and parses the queries given as arguments against it,
 * or a few of its own. For each query it prints the parse tree and the types of the input
 * parameters, or the errors with their positions.
 */
public class JpqlExample {

	/** An enum field's type; in a query: example.jpql.JpqlExample.Status.ACTIVE */
	public enum Status { ACTIVE, RETIRED }

	/** The embeddable class of Employee.address. */
	public static class Address {
	}

	/** A class for constructor expressions: NEW example.jpql.JpqlExample.Summary(e.name, e.salary) */
	public static class Summary {
		/**
		 * The parameter types match e.name (java.lang.String) and e.salary (double) as the unit
		 * declares them.
		 */
		public Summary(String name, double salary) {
		}
	}

	/**
	 * The last query spans two lines and refers to dept.nme, a field Department does not declare,
	 * so it shows an error with its position.
	 */
	private static final String[] QUERIES = {
		"SELECT e FROM Employee e WHERE e.salary > :minimum AND e.name LIKE ?1 ORDER BY e.name",
		"SELECT d.name, COUNT(e), AVG(e.salary) FROM Department d JOIN d.employees e"
			+ " WHERE e.status = example.jpql.JpqlExample.Status.ACTIVE GROUP BY d.name HAVING AVG(e.salary) > ?1",
		"SELECT NEW example.jpql.JpqlExample.Summary(e.name, e.salary) FROM Employee e, IN(e.projects) p"
			+ " WHERE p.name = :project AND e.address.city IN ('Berlin', :city)",
		"UPDATE Employee e SET e.salary = e.salary * :factor WHERE e.hired < CURRENT_DATE",
		"DELETE FROM Project p WHERE NOT EXISTS (SELECT e FROM Employee e WHERE p MEMBER OF e.projects)",
		"SELECT e FROM Employee e\nWHERE e.dept.nme = 'Sales'"
	};

	/**
	 * The persistence unit the host hands to the parser.
	 */
	public static PersistenceUnit createPersistenceUnit() {
		PersistentClass employee = new PersistentClass("Employee", "example.jpql.Employee");
		PersistentClass department = new PersistentClass("Department", "example.jpql.Department");
		PersistentClass project = new PersistentClass("Project", "example.jpql.Project");
		// Enum and embeddable types are named by getName(), which gives binary names with $ such
		// as example.jpql.JpqlExample$Status. The queries write them with dots.
		employee.addField(new SinglePersistentField("id", "int"))
			.addField(new SinglePersistentField("name", "java.lang.String"))
			.addField(new SinglePersistentField("salary", "double"))
			.addField(new TemporalField("hired", "java.util.Date", javax.persistence.TemporalType.DATE))
			.addField(new EnumField("status", Status.class.getName(), javax.persistence.EnumType.STRING))
			.addField(new EmbeddedPersistentField("address", Address.class.getName())
				.addField(new SinglePersistentField("street", "java.lang.String"))
				.addField(new SinglePersistentField("city", "java.lang.String")))
			.addField(new SideOfRelationship("dept", "example.jpql.Department", SideOfRelationship.MANY_TO_ONE, department))
			.addField(new SideOfRelationship("projects", "java.util.Set", SideOfRelationship.MANY_TO_MANY, project));
		// Employee's relationships already refer to these objects. Their fields are added to the
		// same instances afterwards.
		department.addField(new SinglePersistentField("id", "int"))
			.addField(new SinglePersistentField("name", "java.lang.String"))
			.addField(new SideOfRelationship("employees", "java.util.Collection", SideOfRelationship.ONE_TO_MANY, employee));
		project.addField(new SinglePersistentField("id", "int"))
			.addField(new SinglePersistentField("name", "java.lang.String"));
		PersistenceUnit unit = new PersistenceUnit("example");
		unit.addPersistentClass(employee);
		unit.addPersistentClass(department);
		unit.addPersistentClass(project);
		return unit;
	}

	/**
	 * Parses a query against the unit, as the persistence service does: the returned context
	 * holds the parse tree and the input parameters. A bad query throws IllegalArgumentException
	 * with the errors.
	 */
	public static JPQLParsingContext parse(PersistenceUnit unit, String query) {
		// Classes named in queries, such as Status and Summary, are resolved through this class's
		// loader, so they must be loadable from it.
		TypeExistenceChecker checker = JPQLFactory.createTypeExistenceChecker(JpqlExample.class.getClassLoader());
		JPQLParsingContext context = JPQLFactory.createJPQLParsingContext(unit, checker);
		context.setQueryString(query);
		JPQLFactory.createJPQLParserFacade().parseJQPL(context);
		return context;
	}

	public static void main(String[] args) {
		PersistenceUnit unit = createPersistenceUnit();
		// Any argument replaces all of the built-in queries.
		for (String query : args.length > 0 ? args : QUERIES) {
			System.out.println(query);
			try {
				JPQLParsingContext context = parse(unit, query);
				Query tree = context.getParseTree();
				// getType is used as an index, 0 for SELECT, 1 for UPDATE and 2 for DELETE.
				System.out.println("  " + new String[] {"SELECT", "UPDATE", "DELETE"}[tree.getType()] + " statement: " + tree);
				InputParameterDeclList parameters = context.getInputParameters();
				// Named parameters (:name) are printed before positional ones (?n).
				for (Map.Entry<String, InputParameterDeclHolderImpl> p : parameters.getNamedParamTypes().entrySet()) {
					System.out.println("  :" + p.getKey() + " is " + p.getValue().getParameterType());
				}
				for (Map.Entry<Integer, InputParameterDeclHolderImpl> p : parameters.getParamTypes().entrySet()) {
					System.out.println("  ?" + p.getKey() + " is " + p.getValue().getParameterType());
				}
			} catch (IllegalArgumentException e) {
				// Every line of a multi-line error text is indented two spaces, to keep it under
				// its query.
				System.out.println("  error: " + e.getMessage().trim().replace("\n", "\n  "));
			}
			System.out.println();
		}
	}
}
