// Job 1: the bundle at 1.0.0 moves to the root pom's 2.0.0 and use-case properties.
import groovy.json.JsonSlurper

evaluate(new File(itSources, 'bundle.groovy'))
File res = resources('bundle')

['business-process/orders_v_1.0.0.zip', 'use-case/business-process/orders_v_1.0.0.xml', 'datastore/orders_v_1_0_0.csv',
 's3/reports/report_v_1.0.0.txt', 'template/mail_v_1.0.0.html'].each { assert !new File(res, it).exists() }
['datastore/orders_v_2_0_0.csv', 's3/reports/report_v_2.0.0.txt', 'template/mail_v_2.0.0.html'].each { assert new File(res, it).isFile() }

def bp = xml(projectXml(new File(res, 'business-process/orders_v_2.0.0.zip')))
def run = bp.runs.run
assert bp.project.name == 'Orders process 2.0.0'
assert run.title == 'Orders run 2.0.0' && run.campaign.title == 'Orders campaign 2.0.0'
assert run.description.taskParams == 'orders-2.0.0'
assert run.uuid != 'run-1' && run.campaign.uuid != 'run-campaign-1'
assert run.campaign.version.versionUuid != 'run-version-1' && bp.hashCode != '1234567890'

def steps = run.campaign.campaignMaps.campaignMap
def graph = xml(run.campaign.compositeStructureXml.text())
def audit = steps.find { it.campaign.machineConfig.name == 'audit-2.0.0' }
assert audit.uuid != 'cm-audit' && audit.campaign.uuid != 'c-audit' && audit.campaign.title == 'Audit 2.0.0'
def auditNode = graph.node.find { it.@campaignMapUUID == audit.uuid.text() }
assert auditNode.@taskUUID == audit.campaign.uuid.text() && auditNode.@name == 'Audit 2.0.0'

def question = steps.find { it.campaign.executingType == 'HUMAN' }.campaign.question
assert question.uuid != 'q-approve' && question.title == 'Approve order 2.0.0'
def template = question.templates.template
assert template.uuid != 't-approve' && template.name == 'Approval 2.0.0'
assert template.content == 'Approval form v2.0.0, see mail_v_2.0.0.html'

def useCase = xml(new File(res, 'use-case/business-process/orders_v_2.0.0.xml').getText('UTF-8')).compositeWorkSetting
assert useCase.name == 'Orders use case 2.0.0' && useCase.publicId != 'uc-public'
// invoker.properties runs the goal with a default charset other than UTF-8.
assert useCase.description == 'Bestellungen f\u00fcr Kunden'
assert useCase.campaign.campaignMaps.campaignMap.campaign.title == 'Audit 2.0.0'

def meta = new JsonSlurper().parse(new File(res, 'meta-info.json'))
assert meta.USE_CASE_VERSION == '2.0.0' && meta.USE_CASE_CODE == 'shop' && meta.DATA_MODEL_VERSION == '2'
assert meta.NAME == 'Orders' && meta.PACKAGE_DATE != '2025-01-01 00:00:00'
