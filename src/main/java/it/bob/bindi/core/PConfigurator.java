package it.bob.bindi.core;

import it.bob.bindi.formatter.EmptyFormatter;
import it.bob.bindi.formatter.IFormatter;
import it.bob.bindi.validator.AbsValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * Fluent builder: link picks the observer, with registers a LinkRule, then PCField adds field
 * rules to that latest rule.
 */
public class PConfigurator {

    private LinkRule linkRule;
    // The latest rule of each observer class, for setValidators.
    private Map<Class<? extends IObserver>, LinkRule> linkRules = new HashMap<Class<? extends IObserver>, LinkRule>();
    private Class<? extends IObserver> oberObjClass;
    private int resId;
    private PCField pcField = new PCField();
    private Configuration configuration;

    public PConfigurator() {
        configuration = Configuration.getInstance();
    }

    /**
     * Set up a Bindy rule used to populate a pre defined view.
     * 
     * @param rClass
     *            The real Observer class.
     * @return The PConfigurator
     */
    public PConfigurator link(Class<? extends IObserver> rClass) {
        oberObjClass = rClass;
        // Resets any id left from an earlier link call, so this rule carries STANDARD_ID.
        resId = LinkRule.STANDARD_ID;
        return this;
    }

    /**
     * Set up a Bindy rule used to populate a pre defined view.
     * 
     * @param rClass
     *            The real Observer class.
     * 
     * @param resId
     *            The id of the observer if it extends an Activity or the layout
     *            id that represent the target view. Only numbers are allowed.
     * @return The PConfigurator.
     */
    public PConfigurator link(Class<? extends IObserver> rClass, int resId) {

        oberObjClass = rClass;
        this.resId = resId;
        return this;
    }

    /**
     * Set up a Bindy rule used to populate Dialog.
     * 
     * @param id
     *            The id of the linked Dialog.
     * @return The PConfigurator.
     */
    public PConfigurator linkDialog(int id) {
        // Dialogs share one observer class, so only the id tells their rules apart.
        this.oberObjClass = DialogObserver.class;
        this.resId = id;
        return this;
    }

    /**
     * Bind an observable class with the target.
     * 
     * @param cl
     *            The Observable class used as model
     * @return The PCField.
     */
    public PCField with(Class<? extends IObservable> cl) {
        // Every call creates and registers a new rule from the last link call's values; call link
        // first, or the observer class stays null.
        linkRule = new LinkRule(oberObjClass, cl, resId);
        linkRules.put(oberObjClass, linkRule);
        configuration.putRule(linkRule);
        return pcField;
    }

    /**
     * Permit to set up validators dynamically.
     * 
     * @param clazz
     *            The target class that hold the referenced field or method.
     * @param fieldId
     *            The field id that will be validated.
     * @param vers
     *            The validators collection.
     */
    public void setValidators(Class<? extends IObserver> clazz, int fieldId,
                              AbsValidator[] vers) {

        // Create a rule for the field id

        String stringId = Integer.toString(fieldId);
        // The numeric string makes this a resource-id rule; no model field is named, so only
        // validators apply.
        AbsFieldRule rule = new ResIdFieldRule(stringId, null);
        addFieldRule(clazz, rule, vers);

    }

    /**
     * Permit to set up validators dynamically. If you change a validator you
     * should call this method to set it up.
     * 
     * @param clazz
     *            The target class that hold the referenced field or method.
     * @param fieldName
     *            The field name that will be validated.
     * @param vers
     *            The validators collection.
     */
    public void setValidators(Class<? extends IObserver> clazz,
                              String fieldName, AbsValidator[] vers) {

        // Create a field rule for the field name
        AbsFieldRule rule = new FieldFieldRule(fieldName, null);
        addFieldRule(clazz, rule, vers);
    }

    /**
     * Attaches to the rule made by the latest with call for clazz; before any such call there is
     * none and this throws. A null vers array throws.
     */
    private void addFieldRule(Class<? extends IObserver> clazz, AbsFieldRule rule, AbsValidator[] vers) {

        for (AbsValidator ver : vers) {
            rule.addFieldRule(ver);
        }
        linkRules.get(clazz).addRule(rule);

    }

    /**
     * A class that hold target and field names.
     */
    public class PCField {

        private String oberFieldName;
        private String obleFieldName;
        private AbsFieldRule rule;

        /**
         * Hide constructor.
         */
        private PCField() {
        }

        /**
         * Set up a linked field on a view using fieldName name or using model
         * method name and integer values for formatter field.
         * 
         * @param fieldName
         *            The observer's view field name that should be populated.
         *            This is an interger value only if it is bounded.
         * 
         * @return The PCField.
         */
        public PCField linkField(String fieldName) {
            // A name made only of digits is later taken as a resource id, not a field name.
            oberFieldName = fieldName;
            return pcField;
        }

        /**
         * Set up a bidirectional linked field on a view. If the observer extend
         * android.app.Activity class you can pass the resource id ( a view
         * id ). If the observer extend any other class you should pass the
         * layout id.
         * 
         * @param fieldId
         *            The linked view field name.
         * @return The PCField.
         */
        public PCField linkField(int fieldId) {
            oberFieldName = Integer.toString(fieldId);
            return pcField;
        }

        /**
         * Bind a model field with a linked one.
         * 
         * @param name
         *            The model field that will be linked with the target.
         * @param vers
         *            The validator collection.
         * @return The PCField.
         */
        public PCField with(String name, AbsValidator... vers) {
            // Without a formatter an EmptyFormatter is used, so wire never gets a null formatter.
            EmptyFormatter formatter = new EmptyFormatter();
            with(name, formatter, vers);
            return pcField;
        }

        /**
         * Bind a model field with a linked one.
         * 
         * @param name
         *            The model field that will be linked with the target.
         * @param fieldFormatter
         *            The formatter that will be applied to the target view.
         * @param vers
         *            The validator collection.
         * @return The PCField.
         */
        public PCField with(String name, IFormatter fieldFormatter,
                            AbsValidator... vers) {

            obleFieldName = name;

            // Must follow the field name assignments: makeRule reads both names.
            makeRule();

            rule.setFormatter(fieldFormatter);

            for (AbsValidator ver : vers) {
                rule.addFieldRule(ver);
            }

            return pcField;
        }

        /**
         * Picks the rule type by whether the observer name parses as an int: "2131" gives
         * ResIdFieldRule, "name" gives FieldFieldRule. The finally adds the rule in both cases.
         */
        private void makeRule() {
            try {
                Integer.parseInt(oberFieldName);
                rule = new ResIdFieldRule(oberFieldName, obleFieldName);
            } catch (NumberFormatException e) {
                rule = new FieldFieldRule(oberFieldName, obleFieldName);
            } finally {

                linkRule.addRule(rule);
            }

        }
    }
}
