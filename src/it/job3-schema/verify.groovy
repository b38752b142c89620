// Job 3: the schema is recompiled with the bots' contracts; an unknown $ref fails the build while
// schema.validate is on (first run, which writes nothing) and passes with it off (second run).
evaluate(new File(itSources, 'bundle.groovy'))

assert buildLog().contains("refers to unknown type: \$ref '#/components/schemas/Missing'")
def schema = xml(projectXml(new File(resources('bundle'), 'business-process/orders_v_2.0.0.zip')))
        .runs.run.campaign.businessProcessObjectSchema.schema.text()
assert schema.startsWith('package: com.example.orders\n')
assert ['  Order:', '  OrderRequest:', '  ShipmentRequest:', "\$ref: '#/components/schemas/Missing'"].every { schema.contains(it) }
