/*
 * Builds the flat-file data access objects for one scenario and solution pair and wires them to
 * each other, so that callers get a connected set of readers through one factory object. Each
 * getter creates its object on first use, stores it in a field, and then passes it the other
 * objects it needs by calling the matching getters. Many of these links form cycles, such as fill
 * to resource to yard to fill, or train to arrival to train. The cycles end because every getter
 * stores the new object before wiring it, so a repeated request returns the stored object. Later
 * calls return the same instance, so every consumer shares one object per kind and one cache of
 * loaded data.
 */
package com.quavinia.checker.io;

/**
 * Implementation of the DAOFactory class for flat file based data layer
 */
public class FlatFileDAOFactory implements DAOFactory {

    /**
     * Passed unchanged to every data access object this factory creates; it is fixed at
     * construction, so one factory serves one scenario.
     */
    private String scenario;

    /**
     * Passed to every constructor next to the scenario.
     */
    private String solution;

    private ArrDepSequenceFlatFileDAO sequenceDAO;

    private FillFlatFileDAO fillDAO;

    private MaintenanceFacilityFlatFileDAO maintenanceDAO;

    private PlatformFlatFileDAO platformDAO;

    private ResourceFlatFileDAO resourceDAO;

    private SingleTrackFlatFileDAO singleTrackDAO;

    private TrackGroupFlatFileDAO trackGroupDAO;

    private TrainCategoryFlatFileDAO trainCategoryDAO;

    private TrainFlatFileDAO trainDAO;

    private GateFlatFileDAO gateDAO;

    private YardFlatFileDAO yardDAO;

    private ArrivalFlatFileDAO arrivalDAO;

    private DepartureFlatFileDAO departureDAO;

    private ParametersFlatFileDAO parametersDAO;

    private IndividualTrackFlatFileDAO individualTrackDAO;

    private ImposedConsumptionFlatFileDAO imposedConsumptionDAO;

    private ReuseFlatFileDAO reuseDAO;

    private JointArrDepFlatFileDAO jointArrDepDAO;

    /**
     * Creates nothing yet; each object is built only when its getter is first called.
     */
    public FlatFileDAOFactory(String scenario, String solution){
        this.scenario = scenario;
        this.solution = solution;
    }

    @Override
    public ArrDepSequenceDAO getArrDepSequenceDAO() {

        // Each getter keeps this shape: create only when the field is null, otherwise return the
        // stored instance.
        if(sequenceDAO == null){
            // The field is assigned before the setter runs, because getTrackGroupDAO leads through
            // getFillDAO and getResourceDAO back to getTrackGroupDAO, and that inner call must
            // find this instance.
            sequenceDAO = new ArrDepSequenceFlatFileDAO(scenario, solution);
            sequenceDAO.setTrackGroupDAO(getTrackGroupDAO());
        }

        return sequenceDAO;
    }

    @Override
    public FillDAO getFillDAO() {

        if(fillDAO == null){
            // Assigning first ends a cycle: getResourceDAO builds the yard reader, which calls
            // getFillDAO and receives this object before it has its resource and train readers.
            // Without this order the calls would recurse until the stack overflows.
            fillDAO = new FillFlatFileDAO(scenario, solution);
            fillDAO.setResourceDAO(getResourceDAO());
            fillDAO.setTrainDAO(getTrainDAO());
        }

        return fillDAO;
    }

    @Override
    public MaintenanceFacilityDAO getMaintenanceFacilityDAO() {

        if(maintenanceDAO == null){
            maintenanceDAO = new MaintenanceFacilityFlatFileDAO(scenario, solution);
            maintenanceDAO.setGateDAO(getGateDAO());
            maintenanceDAO.setFillDAO(getFillDAO());
            maintenanceDAO.setTrainCategoryDAO(getTrainCategoryDAO());
        }

        return maintenanceDAO;
    }

    @Override
    public PlatformDAO getPlatformDAO() {

        if(platformDAO == null){
            platformDAO = new PlatformFlatFileDAO(scenario, solution);
            platformDAO.setGateDAO(getGateDAO());
            platformDAO.setFillDAO(getFillDAO());
            platformDAO.setTrainCategoryDAO(getTrainCategoryDAO());
        }

        return platformDAO;
    }

    @Override
    public ResourceDAO getResourceDAO() {

        if(resourceDAO == null) {
            resourceDAO = new ResourceFlatFileDAO(scenario, solution);
            // At the time the yard, gate or track group readers ask for the resource reader inside
            // this chain, they receive this instance, possibly before its three setters have all
            // run.
            resourceDAO.setYardDAO(getYardDAO());
            resourceDAO.setTrackGroupDAO(getTrackGroupDAO());
            resourceDAO.setIndividualTrackDAO(getIndividualTrackDAO());
        }

        return resourceDAO;

    }

    @Override
    public SingleTrackDAO getSingleTrackDAO() {

        if(singleTrackDAO == null){
            singleTrackDAO = new SingleTrackFlatFileDAO(scenario, solution);
            singleTrackDAO.setGateDAO(getGateDAO());
            singleTrackDAO.setFillDAO(getFillDAO());
            singleTrackDAO.setTrainCategoryDAO(getTrainCategoryDAO());
        }

        return singleTrackDAO;
    }

    @Override
    public TrackGroupDAO getTrackGroupDAO() {

        if(trackGroupDAO == null) {
            trackGroupDAO = new TrackGroupFlatFileDAO(scenario, solution);
            trackGroupDAO.setGateDAO(getGateDAO());
            trackGroupDAO.setFillDAO(getFillDAO());
            trackGroupDAO.setTrainCategoryDAO(getTrainCategoryDAO());
        }

        return trackGroupDAO;
    }

    @Override
    public TrainCategoryDAO getTrainCategoryDAO() {

        // Takes no other data access objects, so it is a leaf that ends any chain of getter calls
        // that reaches it.
        if(trainCategoryDAO == null) {
            trainCategoryDAO = new TrainCategoryFlatFileDAO(scenario, solution);
        }

        return trainCategoryDAO;

    }

    @Override
    public TrainDAO getTrainDAO() {

        if(trainDAO == null) {
            trainDAO = new TrainFlatFileDAO(scenario, solution);
            // Arrival and departure readers each call getTrainDAO in turn, and both receive this
            // stored, not yet fully wired instance.
            trainDAO.setArrivalDAO(getArrivalDAO());
            trainDAO.setDepartureDAO(getDepartureDAO());
            trainDAO.setFillDAO(getFillDAO());
            trainDAO.setTrainCategoryDAO(getTrainCategoryDAO());
            trainDAO.setResourceDAO(getResourceDAO());
        }

        return trainDAO;

    }

    @Override
    public GateDAO getGateDAO() {

        if(gateDAO == null) {
            // The gate reader is built inside many chains (platform, track group, yard), so its
            // resource reader may itself still be mid-wiring when set here.
            gateDAO = new GateFlatFileDAO(scenario, solution);
            gateDAO.setResourceDAO(getResourceDAO());
        }

        return gateDAO;
    }

    @Override
    public YardDAO getYardDAO() {

        if(yardDAO == null) {
            yardDAO = new YardFlatFileDAO(scenario, solution);
            yardDAO.setGateDAO(getGateDAO());
            yardDAO.setFillDAO(getFillDAO());
            yardDAO.setTrainCategoryDAO(getTrainCategoryDAO());
        }

        return yardDAO;
    }

    @Override
    public ArrivalDAO getArrivalDAO() {

        if(arrivalDAO == null) {
            arrivalDAO = new ArrivalFlatFileDAO(scenario, solution);
            // Arrival needs departure and departure needs arrival's sequence and platform readers;
            // the stored-before-wiring order lets both sides link to the same shared instances.
            arrivalDAO.setArrDepSequenceDAO(getArrDepSequenceDAO());
            arrivalDAO.setPlatformDAO(getPlatformDAO());
            arrivalDAO.setTrainDAO(getTrainDAO());
            arrivalDAO.setDepartureDAO(getDepartureDAO());
            arrivalDAO.setJointArrDepDAO(getJointArrDepDAO());
        }

        return arrivalDAO;
    }

    @Override
    public DepartureDAO getDepartureDAO() {

        if(departureDAO == null){
            departureDAO = new DepartureFlatFileDAO(scenario, solution);
            departureDAO.setArrDepSequenceDAO(getArrDepSequenceDAO());
            departureDAO.setPlatformDAO(getPlatformDAO());
            departureDAO.setTrainCategoryDAO(getTrainCategoryDAO());
            departureDAO.setJointArrDepDAO(getJointArrDepDAO());
            departureDAO.setTrainDAO(getTrainDAO());
        }

        return departureDAO;
    }

    @Override
    public ParametersDAO getParametersDAO() {

        // Another leaf with no dependencies.
        if(parametersDAO == null){
            parametersDAO = new ParametersFlatFileDAO(scenario, solution);
        }

        return parametersDAO;
    }

    @Override
    public IndividualTrackDAO getIndividualTrackDAO() {

        if(individualTrackDAO == null){
            // Pulls in the platform, single track and maintenance facility readers, so the first
            // call may create a large part of the object graph.
            individualTrackDAO = new IndividualTrackFlatFileDAO(scenario, solution);
            individualTrackDAO.setPlatformDAO(getPlatformDAO());
            individualTrackDAO.setSingleTrackDAO(getSingleTrackDAO());
            individualTrackDAO.setMaintenanceFacilityDAO(getMaintenanceFacilityDAO());
        }

        return individualTrackDAO;
    }

    @Override
    public ImposedConsumptionDAO getImposedConsumptionDAO() {

        if(imposedConsumptionDAO == null){
            imposedConsumptionDAO = new ImposedConsumptionFlatFileDAO(scenario, solution);
            imposedConsumptionDAO.setResourceDAO(getResourceDAO());
        }

        return imposedConsumptionDAO;
    }

    @Override
    public ReuseDAO getReuseDAO() {

        if(reuseDAO == null){
            // Reaching arrival and departure here can create most of the other readers as a side
            // effect.
            reuseDAO = new ReuseFlatFileDAO(scenario, solution);
            reuseDAO.setArrivalDAO(getArrivalDAO());
            reuseDAO.setDepartureDAO(getDepartureDAO());
        }

        return reuseDAO;
    }

    @Override
    public JointArrDepDAO getJointArrDepDAO() {

        if(jointArrDepDAO == null) {
            // Leaf reader; arrival and departure share this one instance.
            jointArrDepDAO = new JointArrDepFlatFileDAO(scenario, solution);
        }

        return jointArrDepDAO;
    }

}
