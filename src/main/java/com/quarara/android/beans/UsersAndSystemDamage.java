/*
 * Records a vehicle's damage and usage history in public fields, with the class marked
 * Serializable and no logic of its own.
 */
package com.quarara.android.beans;

import java.io.Serializable;

public class UsersAndSystemDamage implements Serializable {

	public NA airBagsMissingOrInnoperable; 
    public NA anliLockBrakesInoperable;  
    
    public NA polutionControlInoperable;  
    public NA alternateFuelTypeConversion;  
    
    
    /**
     * These boxed Booleans can also be null, so callers must check before unboxing.
     */
    public Boolean fireDamage; 
    public Boolean immersedInWater;  
    
    public Boolean sufferFromExcessiveRust;  
    public Boolean twoOrMoreAdjacentBody;  
    
    public Boolean panelsPaintedReplaced; 
    public Boolean taxiOrLimo; 
    
    public Boolean dailyRental; 
    public Boolean policeCruiser; 
    
    public Boolean emergencyVehicle; 
    public String other; 
}
