/*
 * Holds the tuning values for one named bat field: a distance band from startDistance to
 * stopDistance, an amount scaler, a strength, a variance and an integer chance. Each constructed
 * instance adds itself to one shared static list, so creating a field also registers it.
 */
package com.MT.xxxtrigger50xxx.Planets;

import java.util.ArrayList;

public class BatField {
   /**
    * Shared registry of every BatField ever constructed, in creation order; the constructor is the
    * only place that adds to it.
    */
   private static ArrayList<BatField> fields = new ArrayList<>();
   private String fieldName;
   private double startDistance;
   private double stopDistance;
   /**
    * amountScaler and strength start at 1.0 and variance at 0.0, while both distances and chance
    * stay zero until their setters are called.
    */
   private double amountScaler = 1.0D;
   private double strength = 1.0D;
   private double variance = 0.0D;
   private int chance;

   public BatField(String name) {
      this.setFieldName(name);
      fields.add(this);
   }

   public String getFieldName() {
      return this.fieldName;
   }

   public void setFieldName(String fieldName) {
      this.fieldName = fieldName;
   }

   public double getStartDistance() {
      return this.startDistance;
   }

   public void setStartDistance(double startDistance) {
      this.startDistance = startDistance;
   }

   public double getStopDistance() {
      return this.stopDistance;
   }

   public void setStopDistance(double stopDistance) {
      this.stopDistance = stopDistance;
   }

   /**
    * Hands back the registry list itself, not a copy, so whatever a caller adds or removes changes
    * what later callers see.
    */
   public static ArrayList<BatField> getFields() {
      return fields;
   }

   public double getAmountScaler() {
      return this.amountScaler;
   }

   public void setAmountScaler(double amountScaler) {
      this.amountScaler = amountScaler;
   }

   public double getStrength() {
      return this.strength;
   }

   public void setStrength(double strength) {
      this.strength = strength;
   }

   public double getVariance() {
      return this.variance;
   }

   public void setVariance(double variance) {
      this.variance = variance;
   }

   public int getChance() {
      return this.chance;
   }

   public void setChance(int chance) {
      this.chance = chance;
   }
}
