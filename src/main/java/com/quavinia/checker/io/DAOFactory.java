/*
 * Declares one getter for each of eighteen DAO interfaces, so callers reach every entity source
 * through one object without naming an implementation class.
 */
package com.quavinia.checker.io;

/**
 * General DAO Factory, specify the list of all DAOs to initialize.
 * 
 */
public interface DAOFactory {

  /**
   * Unlike the arrival and departure lookups, every FillDAO method declares the checked
   * ROADEFException.
   */
  public FillDAO getFillDAO();

  public MaintenanceFacilityDAO getMaintenanceFacilityDAO();

  public PlatformDAO getPlatformDAO();

  public ResourceDAO getResourceDAO();

  public SingleTrackDAO getSingleTrackDAO();

  public TrackGroupDAO getTrackGroupDAO();

  public TrainCategoryDAO getTrainCategoryDAO();

  public TrainDAO getTrainDAO();

  public YardDAO getYardDAO();

  public ArrivalDAO getArrivalDAO();

  public DepartureDAO getDepartureDAO();

  public ParametersDAO getParametersDAO();

  public IndividualTrackDAO getIndividualTrackDAO();

  public ImposedConsumptionDAO getImposedConsumptionDAO();

  public ReuseDAO getReuseDAO();

  public ArrDepSequenceDAO getArrDepSequenceDAO();

  public GateDAO getGateDAO();

  public JointArrDepDAO getJointArrDepDAO();

}
