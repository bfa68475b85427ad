// Stand-in for the SQLJ translator's class sqlj.framework.ide.Translator, whose presence tells
// the callers that a SQLJ translator is installed (see sqlj.tools.Sqlj, which does not translate
// #sql clauses).
package sqlj.framework.ide;

/**
 * Marks an installed SQLJ translator.
 */
public class Translator
{
}
